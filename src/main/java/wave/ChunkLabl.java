/*
 * Plain holder for a "labl" chunk's raw and string IDs, data size, cue point ID and text.
 */
package wave;

public class ChunkLabl
{
	public static final String	ID_LABL		= "labl";

	public byte[]				chunkID_ar	= null;				//"labl"
	public String				chunkID_Str	= null;

	public int					chunkDataSize	= -1;

	public int					cuePointID	= -1;

	public String				text		= "";

}
