/*
 * Turns a float into a fraction over 10^prec, then reduces it by the factors 2, 3, 5 and 7 only.
 */
package wave;

public class Drob {
  private int delimoje = 1;
  private int delitel = 1;
  public Drob(float value, int prec){
      delitel = (int) Math.pow(10,prec);
      if (prec>=0){
          float newVal = value * delitel;
          delimoje = (int) newVal;
      }
      // For 0.75 with prec 2, 75/100 shares no factor 2 or 3, and dividing by 5 twice leaves 3/4.
      while (((delimoje%2==0)&(delitel%2==0))){
          delimoje = delimoje / 2;
          delitel   = delitel / 2;
      }
      while (((delimoje%3==0)&(delitel%3==0))){
          delimoje = delimoje / 3;
          delitel   = delitel / 3;
      }
      while (((delimoje%5==0)&(delitel%5==0))){
          delimoje = delimoje / 5;
          delitel   = delitel / 5;
      }
      while (((delimoje%7==0)&(delitel%7==0))){
          delimoje = delimoje / 7;
          delitel   = delitel / 7;
      }

  }
  public Drob(int delimoje, int delitel){
      this.delimoje = delimoje;
      this.delitel  = delitel;
  }
  public int getDelimoje(){return delimoje;}
  public int getDelitel() {return delitel;}
  public float getKoef()  {return (float) delimoje / (float) delitel;}
}
