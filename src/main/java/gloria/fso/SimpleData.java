/*
 * Opens a path as a buffered DataOutputStream for writing or a buffered DataInputStream for
 * reading. Both methods return null instead of throwing when the file cannot be opened, so callers
 * must check for null.
 */
package gloria.fso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SimpleData {
public SimpleData() {
}

public static void main(String[] args) {

}
 public static DataOutputStream getDataOutputStream(String flPath) {
  DataOutputStream rv=null;
  try {
      // FileOutputStream creates or truncates the file at flPath; closing the stream is the
      // caller's job.
      FileOutputStream fos = new FileOutputStream(flPath);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      rv = new DataOutputStream(bos);
    } catch (Exception e) {}
    return rv;
  }
  public static DataInputStream getDataInputStream(String flPath) {
    DataInputStream rv = null;

    try {

        FileInputStream fis = new FileInputStream(flPath);
        BufferedInputStream bis = new BufferedInputStream(fis);
        rv = new DataInputStream(bis);
    } catch (java.lang.Exception e) {}
    return rv;
  }

}
