package wave;

/**
 * All three coefficients start at zero, which gives y = 0 for any x.
 */
public class ParabolaKoef 
{
	/**
	 *  y = ax^2 + bx + c 
	 * 
	 */
	
	public float a = 0f;
	public float b = 0f;
	public float c = 0f;
}
