/*
 * Adds two more text values, textObjB and textObjC, to the base button. The equality check then
 * also needs these two values and getTextObj to all match.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;

public class ButtonObjExt extends ButtonObj
{
   private String textObjB = "";
   private String textObjC = "";

   public ButtonObjExt(Context context)
   {
      super(context);
   }

   public String getTextObjB() {
      return textObjB;
   }

   public String getTextObjC() {
      return textObjC;
   }

   public void setTextObjB(String textObjB) {
      this.textObjB = textObjB;
   }

   public void setTextObjC(String textObjC) {
      this.textObjC = textObjC;
   }

   @Override
   public void clearObjectsData() {
      // The extra strings reset to "" instead of null, so the equals calls in areObjectsEqual
      // still have an object to call on after a clear.
      super.clearObjectsData();
      textObjB = "";
      textObjC = "";
   }

   @Override
   public boolean areObjectsEqual()
   {
      boolean res;
      // Each &= step narrows the result, so it is true only if the base check passes and
      // getTextObj, textObjB and textObjC are the same string.
      res = super.areObjectsEqual();
      res &= textObjB.equals(textObjC);
      res &= this.getTextObj().equals(textObjB);
      return res;
   }
}
