/*
 * Converts text between strings and bytes in a chosen character encoding, in files or in memory.
 * Writers push a String through PrintWriter, BufferedWriter and OutputStreamWriter, and readers
 * pull it back char by char through InputStreamReader and BufferedReader. AS_IS selects the
 * platform default charset instead of a named one. Exceptions never propagate: the file writers
 * return false, the byte writer returns null and the readers return an empty string.
 */
package gloria.fso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Unicode{
	/**
	ISO-8859-1
	UTF-8
	AS IS ...
	*/
	
	public static final String ISO_8859_1 = "ISO-8859-1";
	/**
	 * Standard charset names for OutputStreamWriter and InputStreamReader; an unknown name makes a
	 * call return its error result.
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 * Not a charset name: each method compares the encoding argument with this value and, when
	 * they are equal, uses the JVM default charset.
	 */
	public static final String AS_IS = "AS IS";
	public static final String US_ASCII = "US-ASCII";
	public static final String UTF_16 = "UTF-16";
	public static final String UTF_16LE = "UTF-16LE";
	public static final String UTF_16BE = "UTF-16BE";

	/**
	 * Only creates an instance; it reads no arguments and writes nothing.
	 */
	public static void main(String[] args){
		Unicode x = new Unicode();
	}//main

	/**
	 * Overwrites flPath with text in Codirovka and returns true. A null Codirovka or an unknown
	 * charset name throws, is caught and gives false. PrintWriter reports no write errors, so only
	 * failures while opening the file or choosing the charset give false.
	 */
	public static boolean write(String flPath,String text,String Codirovka){
		boolean ok = true;
		PrintWriter pw;
		
		try{
			if (!(Codirovka.equals(AS_IS)) ){
				try (FileOutputStream fos = new FileOutputStream(flPath)){
					OutputStreamWriter osw = new OutputStreamWriter (fos,Codirovka);
					BufferedWriter bw = new BufferedWriter (osw);
					pw = new PrintWriter (bw);
		
					pw.print(text);
					pw.flush();
					pw.close();
					return ok;
				}
			}//if
		}
		catch(Exception er){
			er.printStackTrace();
			return false;
		}
		try{
			FileOutputStream fos = new FileOutputStream(flPath);
			// There is no charset argument, so the platform default encoding is used and the bytes
			// can differ between machines.
			OutputStreamWriter osw = new OutputStreamWriter (fos);
			BufferedWriter bw = new BufferedWriter (osw);
			pw = new PrintWriter (bw);
		
			pw.print(text);
			pw.flush();
			pw.close();
		}//try
		catch(Exception e){
			ok = false;
		}
		return ok;
	}//write
	
	//--------------------------------------
	
	  public static byte[] write(String text,String Codirovka){
	    // Returns text encoded in Codirovka as a new byte array, e.g. "é" gives two bytes in UTF-8
	    // and one in ISO-8859-1. Empty text gives an empty array, and a null or unknown charset
	    // gives null.
	    byte[] bs = null;
	    PrintWriter pw;
	    
	    try{
	      if (!(Codirovka.equals(AS_IS)) ){
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();        
	        OutputStreamWriter osw = new OutputStreamWriter (baos,Codirovka);
	        BufferedWriter bw = new BufferedWriter (osw);
	        pw = new PrintWriter (bw);
	        
	        pw.print(text);
	        pw.flush();
	        pw.close();
	        return baos.toByteArray();
	      }//if
	    }
	    catch(Exception er){
	      er.printStackTrace();
	      return bs;
	    }
	    try{
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      OutputStreamWriter osw = new OutputStreamWriter (baos);
	      BufferedWriter bw = new BufferedWriter (osw);
	      pw = new PrintWriter (bw);
	    
	      pw.print(text);
	      pw.flush();
	      pw.close();
	      bs = baos.toByteArray();
	    }//try
	    catch(Exception e){
	    }
	    return bs;
	  }//write
	
	//--------------------------------------
	
		public static boolean write(String flPath,String text,String Codirovka,boolean append){
		// Same as the three-argument file write, except that append true adds the bytes after the
		// file's content instead of replacing it.
		boolean ok = true;
		PrintWriter pw;
		
		try{
			if (!(Codirovka.equals(AS_IS)) ){
				try (FileOutputStream fos = new FileOutputStream(flPath,append)){
					OutputStreamWriter osw = new OutputStreamWriter (fos,Codirovka);
					BufferedWriter bw = new BufferedWriter (osw);
					pw = new PrintWriter (bw);
		
					pw.print(text);
					pw.flush();
					pw.close();
					return ok;
				}
			}//if
		}
		catch(Exception er){
			er.printStackTrace();
			return false;
		}
		try{
			FileOutputStream fos = new FileOutputStream(flPath,append);
			OutputStreamWriter osw = new OutputStreamWriter (fos);
			BufferedWriter bw = new BufferedWriter (osw);
			pw = new PrintWriter (bw);
		
			pw.print(text);
			pw.flush();
			pw.close();
		}//try
		catch(Exception e){
			ok = false;
		}
		return ok;
	}//write
	
	//--------------------------------------
	
	
	public static String getText(String flPath,String Codirovka){
		// Reads the whole file and decodes it with Codirovka, or with the default charset for
		// AS_IS. A missing file or a null or unknown charset yields "" after printing the stack
		// trace, so an empty file and a failed read look alike.
		String result;
		
		try{
			if (Codirovka.equals(AS_IS)){
				try (FileInputStream fis = new FileInputStream(flPath)){
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader br = new BufferedReader(isr);
		
					int val; char ch; StringBuffer sb = new StringBuffer();
		
					// Copies one char at a time until read returns -1 at the end of the stream;
					// bytes that are invalid for the charset arrive as replacement characters
					// rather than as an exception.
					while ((val = br.read()) != -1){
						ch = (char)val; sb.append(ch);
					}
					return sb.toString();
				}
			}//if Codirovka...
			else{
				try (FileInputStream fis = new FileInputStream(flPath)){
					InputStreamReader isr = new InputStreamReader(fis,Codirovka);
					BufferedReader br = new BufferedReader(isr);
			
					int val; char ch; StringBuffer sb = new StringBuffer();
			
					while ((val = br.read()) != -1){
						ch = (char)val; sb.append(ch);
					}
					return sb.toString();
				}
			}
		}//try
		catch(Exception er){
			er.printStackTrace();
			result = "";
		}
		return result;
	}//getText
	
	
	//-----------------------------------
	
	
	  
	    public static String getText(byte[] bytes,String Codirovka){
	        // In-memory twin of the file reader: it decodes bytes the same way, and null bytes or
	        // a null or unknown charset give "".
	        String result;
	  
	            try{
	                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	                    if (Codirovka.equals(AS_IS)){
	                            InputStreamReader isr = new InputStreamReader(bais);
	                            BufferedReader br = new BufferedReader(isr);
	  
	                            int val; char ch; StringBuffer sb = new StringBuffer();
	  
	                            while ((val = br.read()) != -1){
	                                    ch = (char)val; sb.append(ch);
	                            }
	                            return sb.toString();
	                    }//if Codirovka...
	                    else{
	                            InputStreamReader isr = new InputStreamReader(bais,Codirovka);
	                            BufferedReader br = new BufferedReader(isr);
	                  
	                            int val; char ch; StringBuffer sb = new StringBuffer();
	                  
	                            while ((val = br.read()) != -1){
	                                    ch = (char)val; sb.append(ch);
	                            }
	                            return sb.toString();
	                    }
	            }//try
	            catch(Exception er){
	                    er.printStackTrace();
	                    result = "";
	            }
	            return result;
	    }//getText
	    
	    
	//-----------------------------------
}//public class Unicode
