/*
 * Holds serializable settings for creating waves and encodes all eleven instance fields into one
 * name string, which toString shows unless it equals DEFAULT_VAL. getClone copies the same eleven
 * fields one by one, so a new field takes part in naming and copying only once it is added to both
 * getName and getClone.
 */
package wave;

import java.io.Serializable;

public class WaveCreatingParams implements Serializable
{
	private final static long serialVersionUID = 1l;
	
	public final static transient String DEFAULT_NAME = "Default";
	
	/**
	 * Equals getName() of a freshly constructed instance, so default settings print as
	 * DEFAULT_NAME.
	 */
	public final static transient String DEFAULT_VAL = "Time%_100_isFadeOnly_false_1_1_hasReverb_false_1_10_0__false_false_0.0";  
	 
	public int addTimeToSample_MS = 100;
	
	public boolean hasReverb = false;
	   
	
	
	/**
	 * true если  в изменении присутсвует только Fade In, Fade Out
	 */
	public boolean isFadeOnly = false;
	
	public float percent_for_fade_out = 1f;
	public float percent_for_fade_in = 1f;

	public int drob_fade_delim = 1;
	public int drob_fade_delitel = 10;
	
	public int synt_add_cut_cnt = 0;    // кол-во добавителей отнимателей
	
	public boolean isMixData_From_Markers = false;
	public boolean isRollVector = false;
	
	public float skipMS_percent = 0f; //  saytalar arasi vaxt
	
	
	
	
	
	public String getName()
	{
		
		String r;
		
		try
		{
			// The fade percents are cast to int, so 1.9 and 1.0 both print as 1 and different
			// settings can share a name; fade in comes before fade out here, the reverse of the
			// field order.
			r = "Time%_" + addTimeToSample_MS + "_isFadeOnly_" + isFadeOnly + "_" + (int)percent_for_fade_in + "_" + (int)percent_for_fade_out + "_hasReverb_" + hasReverb + "_"
					+ drob_fade_delim + "_" + drob_fade_delitel + "_" + synt_add_cut_cnt + "__" + 
					isMixData_From_Markers + "_" + isRollVector + "_" + skipMS_percent;
		}
		catch(Exception er)
		{
			r = DEFAULT_NAME;
			er.printStackTrace();
		}
		
		
		return (r);
	}
	
	@Override
	public String toString()
	{
		String r = "";
		
		// Any change to the encoded string, even skipMS_percent 0.5 instead of 0.0, makes toString
		// show the full name.
		if (getName().equals(DEFAULT_VAL) == false)
		{
			r = getName();
		}
		else
			r = DEFAULT_NAME;
		
		return (r);
	}
	
	
	public WaveCreatingParams getClone()
	{
		WaveCreatingParams params ;
		
		
		try
		{
			params = new WaveCreatingParams();
			
			params.addTimeToSample_MS = this.addTimeToSample_MS;
			params.drob_fade_delim = this.drob_fade_delim;
			params.drob_fade_delitel = this.drob_fade_delitel;
			params.hasReverb = this.hasReverb;
			params.isFadeOnly = this.isFadeOnly;
			params.isMixData_From_Markers = this.isMixData_From_Markers;
			params.isRollVector = this.isRollVector;
			params.percent_for_fade_in = this.percent_for_fade_in;
			params.percent_for_fade_out = this.percent_for_fade_out;
			params.synt_add_cut_cnt = this.synt_add_cut_cnt;
			params.skipMS_percent = this.skipMS_percent;
		}
		catch(Exception er)
		{
			params = null;
			er.printStackTrace();
		}
		
		return (params);
	}
}
