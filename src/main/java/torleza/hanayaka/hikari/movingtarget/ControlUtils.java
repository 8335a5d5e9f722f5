package torleza.hanayaka.hikari.movingtarget;

/**
 * Id and text fields a control carries, plus a reset of them.
 */
public interface ControlUtils
{
   int getMyId();
   String getTextObj();
   String getTextObjA();
   void setMyId(int myId);
   void setTextObj(String textObj);
   void setTextObjA(String textObjA);
   void clearObjectsData();
}
