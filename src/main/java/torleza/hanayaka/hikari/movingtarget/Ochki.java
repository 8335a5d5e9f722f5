/*
 * Keeps a running point total for a session plus a separate flushed total. Points are weighted by
 * selection type and exam index, and add and sub use the same formula with opposite signs.
 * toFlushToFlask moves the running total into the flushed one, and reset zeroes both. Static
 * helpers convert a learned count to a level and pass the selection type through.
 */
package torleza.hanayaka.hikari.movingtarget;

public class Ochki {

	private int totalPerSession = 0;
    private int flushedPerSession = 0; //to flask
	final String LOG_TAG = "myLogs";	
	
	public Ochki(){
	}//constr//
	
	/**
	 * Adds (curExam+1)*(typeOfSelection+1); type 2 on exam 1 adds 2*3 = 6. A negative exam or type
	 * adds nothing.
	 */
	public void add(int typeOfSelection, int curExam){
        int argTOfSel = getTofSelForFunc(typeOfSelection);
        if (!(curExam<0 | argTOfSel < 0)) {
            int mult = argTOfSel + 1;
            int value = 0;
            int exam = curExam + 1;
            value = exam * mult;
            totalPerSession += value;
        } //if//
	}//add//
	
    public void sub(int typeOfSelection, int curExam){
        int argTOfSel = getTofSelForFunc(typeOfSelection);
        if (!(curExam<0 | argTOfSel < 0)) {
            int mult = argTOfSel + 1;
            int value = 0;
            int exam = curExam + 1;
            value = exam * mult;
            totalPerSession += value * (-1);
            // Subtraction is clamped, so the total never drops below zero.
            if(totalPerSession<0){totalPerSession = 0;}
        } //if//
    }//sub//

    public void addAsBonus(int amount){
        // A bonus is applied only if the total stays above zero; one that would reach zero or
        // below is dropped whole rather than clamped.
        if ((totalPerSession + amount) > 0){
            totalPerSession += amount;
        } //if//
    }//addAsBonus//

	/**
	 * Sums i*mult for i from 1 to 3, which is 6*mult, and multiplies it by the integer half of
	 * dblRotSize. Type 1 with size 15 gives 7*12 = 84; type 2 gives mult 3, value 18, then
	 * (7*18)/3 = 42.
	 */
	public int getNormalScorePerSes(int typeOfSelection, int dblRotSize){
		int result = 0;		
		
		try {
            int argTOfSel = getTofSelForFunc(typeOfSelection);
            int value = 0;
            int mult = argTOfSel + 1;

            for (int i = 1; i<=3; i++){
                value += i*mult;
            } //for//

            if (typeOfSelection==2){
                result = ((dblRotSize/2)*value)/3;
            } else {
                result = (dblRotSize/2)*value;
            } //if//
		} catch (Exception e){}//try-catch//
		
		return result;
	}//getNormalScorePerSes//
	
	public int getTotalPerSession(){
		return totalPerSession;
	}//getTotalPerSession//
	
	public void reset(){
		totalPerSession = 0;
        flushedPerSession = 0;
	}//reset//
	
	/**
	 * Stays 0 up to 25 learned and then grows with the square root: 36 gives 0.1 and 100 gives
	 * 0.5.
	 */
	public static double getLevel(int lerned){
		if(lerned>25){
			return (Math.sqrt(lerned)-5d)/10d;
		} else {
			return 0d;
		}//if//
	}//getLevel//

    public void toFlushToFlask(){
        flushedPerSession += totalPerSession;
        totalPerSession = 0;
    }//toFlushToFlask//

    public int getFlushedPerSession(){
        return flushedPerSession;
    }//getFlushedPerSession//

    /**
     * Returns its argument unchanged, so the type number itself is the base of the multiplier in
     * add, sub and getNormalScorePerSes.
     */
    public static int getTofSelForFunc(int typeOfSelection) {
        return typeOfSelection;
    }//getTofSelForFunc//
	
}//Ochki//
