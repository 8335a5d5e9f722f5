package wave;

import java.io.Serializable;

/**
 * RIFF/WAVE header fields in file order. Multi-byte numbers are stored already byte-swapped, and
 * every field is zero until read.
 */
public class WaveInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public byte[] Riff_Signanura = new byte[4]; 
	public int Riff_Size  = 0;
	public byte[] Wave_Signanura = new byte[4];
	public byte[] fmt_Signanura  = new byte[4]; 
	public int FmtChunk_Size = 0;           
	public int wFormatTag    = 0;
	public int nChannels     = 0; 
	public int nSamplesPerSec  = 0; 
	public int nAvgBytesPerSec = 0;
	public int nBlockAlign     = 0;
	public int nBitsPerSample  = 0; 
	public int cbSize          = 0;
	
	// cbSize is only read when FmtChunk_Size is 18 or more; the data starts at byte 28 + FmtChunk_Size
	
	public byte[] Data_Signatura = new byte[4]; //data
	public int dataChunk_Size    = 0;
}
