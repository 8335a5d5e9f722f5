/*
 * Plain holder for a LIST chunk: its raw and string chunk ID, data size and type ID, plus two ID
 * constants.
 */
package wave;

public class ChunkList
{
	public static final String		ID_LIST		= "LIST";
	public static final int			LIST_CHUNK_ID	= 0x4C495354;	//LIST
	public static final String	ID_CDif		= "CDif";

	public byte[]					chunkID_ar	= null;				//"LIST"
	public String					chunkID_Str	= null;

	public int						chunkDataSize	= -1;

	public byte[]					typeID_ar	= null;
	public String					typeID_Str	= null;
}
