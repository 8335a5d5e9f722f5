/*
 * Wraps one WAV file on disk: readWaveInfo parses its RIFF header into a WaveInfo, and the length,
 * size and byte-offset getters derive their numbers from that header's data chunk size and byte
 * rate. Each sample reader reopens the file through SimpleData, skips 28 + FmtChunk_Size bytes to
 * reach the sample data, and turns every little-endian byte pair into an int with
 * getConvertedShort. getCue reads what follows the sample data, finds a "cue " chunk and the LIST
 * of labl labels after it, and joins points to names by cue point id. Start time, volume factor,
 * note number and line coordinate are plain per-instance settings kept beside the file.
 */
package wave;

import gloria.fso.PathAxe;
import gloria.fso.SimpleData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

public class OneWave 
{
	private String wavePath =  null;
	/**
	 * Null until readWaveInfo succeeds on an existing file; the getters that depend on it return
	 * -1 or null while it is null, and it is not re-read when the path changes.
	 */
	private WaveInfo waveInfo = null;
	
	//  заявка на начала запроса
	//  num in ms in scale
	private int  myStartTimeMS = 0;

	
	//  раброчая версия 
	private int myStartTimeMS_RSV = 0;
	/**
	 * Keeps the constructor's path; setAsTmpWavePath changes only wavePath, so this still names
	 * the first file afterwards.
	 */
	private String wavePath_RSV = null;
	//------------------------------------
	private float volumeKoef = 1f;
	/**
	 * Stays -1 until setNoteNumber receives a value in 0..127.
	 */
	private int noteNumber = -1;
	private int yCootrdAtLine = -1;
	
	public OneWave(String wavePath)
	{
		this.wavePath = wavePath;
		wavePath_RSV = wavePath;
		
		// Header parsing happens here, so a missing or unreadable file leaves waveInfo null rather
		// than failing construction.
		readWaveInfo();
	}
	
	public OneWave(String wavePath, int startTimeMS)
	{
		this.wavePath = wavePath;
		myStartTimeMS = startTimeMS;
		
		myStartTimeMS_RSV = myStartTimeMS;
		wavePath_RSV = wavePath;
		
		readWaveInfo();
	}
	
	/**
	 * Moves both the working start and its _RSV copy, unlike setNewStartTime_MS, which leaves the
	 * _RSV copy untouched.
	 */
	public void changeStartTime(int newStartTimeMS)
	{
		myStartTimeMS = newStartTimeMS;
		myStartTimeMS_RSV = myStartTimeMS;
	}
	
	public String getWavePath()
	{
		return (wavePath);
	}
	
	public String getWavePath_RSV()
	{
		return (wavePath_RSV);
	}
	
	public WaveInfo getWaveInfo()
	{
		return (waveInfo);
	}
	
	/**
	 * Seconds are data bytes divided by bytes per second, e.g. 176400 / 176400 = 1.0. Float
	 * division does not throw, so a zero byte rate gives Infinity, or NaN with an empty data
	 * chunk, instead of -1.
	 */
	public float getWaveLength_Sec()
	{
		try
		{
			if (waveInfo != null)
			{
				return ((float)waveInfo.dataChunk_Size / (float)waveInfo.nAvgBytesPerSec);
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (-1f);
	}
	
	public int getWaveLength_MS()
	{
		try
		{
			if (waveInfo != null)
			{
				// The cast truncates toward zero, so 1.23456 s gives 1234 ms.
				return ((int)(((float)waveInfo.dataChunk_Size / (float)waveInfo.nAvgBytesPerSec ) * 1000));
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (-1);
	}
	
	/**
	 * Builds keys like "dir/a.wav#1000" from the current path and the length in ms; the suffix is
	 * -1 while waveInfo is null.
	 */
	public String getHashFromPathAndMS()
	{
		return (getWavePath() + "#" + getWaveLength_MS());
	}
	
	public int getDataSize()
	{
		if (waveInfo != null)
		{
			return (waveInfo.dataChunk_Size);
		}
		
		return (-1);
	}
	
	public float getDataSize_MB()
	{
		if (waveInfo != null)
		{
			 // 1048576 data bytes give 1.0.
			 return ((float)waveInfo.dataChunk_Size / (1024f * 1024f));
		}
		
		return (-1);
	}
	
	public void setNewStartTime_MS(int newStartTimeMS)
	{
		myStartTimeMS = newStartTimeMS;
	}
	
	/**
	 * Only the working path changes; waveInfo still describes the file read at construction unless
	 * readWaveInfo is called again.
	 */
	public void setAsTmpWavePath(String tmpWavePath)
	{
		wavePath = tmpWavePath;
	}
	
	public int getPlayStartMS_RSV()
	{
		return (myStartTimeMS_RSV);
	}
	
	public int getPlayStartMS()
	{
		return (myStartTimeMS);
	}
	
	public int getPlayStartByte()
	{
		if (waveInfo != null)
		{
			// A 500 ms start at 176400 bytes per second gives 88200.
			return ((int)((getPlayStartMS() / 1000f) * waveInfo.nAvgBytesPerSec));
		}
		else
			return(-1);
	}
	
	public float getVolumeKoef()
	{
		return (volumeKoef);
	}
	
	public void setVolumeKoef(float volumeKoef)
	{
		this.volumeKoef = volumeKoef;
	}
	
	public int[] getDataBetweenMarkers(int startMarkerMS, int endMarkerMS)
	{
		int[] data = null;
		
		try
		{
			// Both offsets are milliseconds converted to bytes with the header's byte rate; cntMS
			// stops 2 ms before the end marker, so markers 1000 and 2002 at 176400 B/s give a
			// start of 176400 and a count of 176400 bytes before get_4_KratnValue adjusts them.
			int startBytes = (int)( (startMarkerMS / 1000f) * getWaveInfo().nAvgBytesPerSec);
			int cntMS = endMarkerMS - 2 - startMarkerMS;
			int cntBytes = (int)((cntMS / 1000f) * getWaveInfo().nAvgBytesPerSec);
			
			startBytes = GroupWaves.get_4_KratnValue(startBytes);
			cntBytes = GroupWaves.get_4_KratnValue(cntBytes);
			
			// A null stream or a null waveInfo raises an exception that is caught below, so the
			// method then returns null.
			DataInputStream dis = getDataChunk_DIS();
			dis.skip(startBytes);
			
			// Two bytes per element, so 176400 bytes give 88200 values; elements not reached
			// before the stream ends stay 0.
			data = new int[cntBytes / 2];
			
			// reading stops quietly at the end of the stream
			for(int i = 0; i < data.length; i++)
			{
				try
				{
					data[i] = OneWave.getConvertedShort(dis.readShort());
				}
				catch(Exception er)
				{
					break;
				}
			}
			
			dis.close();
		}
		catch(Exception er)
		{
			er.printStackTrace();
			data = null;
		}
		
		return (data);
	}
	
	public void readWaveInfo()
	{
		// The header is built in a local object and only stored in the field after every read
		// succeeds on an existing file, so a failed or partial read keeps the previous value.
		try (DataInputStream data = SimpleData.getDataInputStream(wavePath))
		{
			WaveInfo waveInfo = new WaveInfo();
			
			File test = new File(wavePath);
			if (test.isFile())
			{
				// Fields are read in RIFF order; the file stores numbers little-endian, so each
				// big-endian DataInputStream read is reversed with getConvertedInt or
				// getConvertedShort.
				data.read(waveInfo.Riff_Signanura); 
				waveInfo.Riff_Size = OneWave.getConvertedInt(data.readInt()); 
				
				data.read(waveInfo.Wave_Signanura);
				data.read(waveInfo.fmt_Signanura);  
				waveInfo.FmtChunk_Size = OneWave.getConvertedInt(data.readInt()); 
				
				int wFormatTag =  OneWave.getConvertedShort(data.readUnsignedShort()); 
				{
					waveInfo.wFormatTag = wFormatTag;
					waveInfo.nChannels =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					waveInfo.nSamplesPerSec =  OneWave.getConvertedInt(data.readInt()); 
					waveInfo.nAvgBytesPerSec =  OneWave.getConvertedInt(data.readInt()); 
					waveInfo.nBlockAlign =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					waveInfo.nBitsPerSample =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					
					// A fmt chunk of 18 bytes or more carries cbSize, and any extension bytes after it are
					// skipped; with 16 it stays 0.
					if (waveInfo.FmtChunk_Size >= 18)   
					{
						waveInfo.cbSize =  OneWave.getConvertedShort(data.readUnsignedShort());
						data.skip(waveInfo.FmtChunk_Size - 18);
					}
					
					data.read(waveInfo.Data_Signatura); 
					waveInfo.dataChunk_Size = OneWave.getConvertedInt(data.readInt()); 
				}
				
				this.waveInfo = waveInfo;
			}
			
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
	}
	
	/**
	 * Same parsing as readWaveInfo without touching any instance: it always returns an object,
	 * left zero-filled or partly filled when the file is missing or a read fails.
	 */
	public static WaveInfo getWaveInfo(String wavePath)
	{
		WaveInfo waveInfo = new WaveInfo();
		
		try (DataInputStream data = SimpleData.getDataInputStream(wavePath))
		{
			
			File test = new File(wavePath);
			if (test.isFile())
			{
				data.read(waveInfo.Riff_Signanura); 
				waveInfo.Riff_Size = OneWave.getConvertedInt(data.readInt()); 
				
				data.read(waveInfo.Wave_Signanura);
				data.read(waveInfo.fmt_Signanura);  
				waveInfo.FmtChunk_Size = OneWave.getConvertedInt(data.readInt()); 
				
				int wFormatTag =  OneWave.getConvertedShort(data.readUnsignedShort()); 
				{
					waveInfo.wFormatTag = wFormatTag;
					waveInfo.nChannels =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					waveInfo.nSamplesPerSec =  OneWave.getConvertedInt(data.readInt()); 
					waveInfo.nAvgBytesPerSec =  OneWave.getConvertedInt(data.readInt()); 
					waveInfo.nBlockAlign =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					waveInfo.nBitsPerSample =  OneWave.getConvertedShort(data.readUnsignedShort()); 
					
					if (waveInfo.FmtChunk_Size >= 18)   
					{
						waveInfo.cbSize =  OneWave.getConvertedShort(data.readUnsignedShort());
						data.skip(waveInfo.FmtChunk_Size - 18);
					}
					
					data.read(waveInfo.Data_Signatura); 
					waveInfo.dataChunk_Size = OneWave.getConvertedInt(data.readInt()); 
				}
			}
			
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (waveInfo);
	}
	
	/**
	 * Returns "" when PathAxe throws.
	 */
	public String getName()
	{
		String r = "";
		
		try
		{
			r =  PathAxe.getFileNameOnly(wavePath, false);
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		
		return (r);
	}
	

	/**
	 * Reverses the four bytes, turning a big-endian readInt of little-endian data into its value:
	 * disk bytes 10 00 00 00 read as 0x10000000 become 16.
	 */
	public static int getConvertedInt(int input)
	{
		return ((input & 0x000000FF) << 24) |
		((input & 0x0000FF00) << 8) |
		((input & 0x00FF0000) >> 8) |
		((input & 0xFF000000) >>> 24);
	}
	
	/**
	 * Reverses all four bytes and shifts arithmetically by 16, so the low two bytes come out
	 * swapped and sign-extended: 0x0080 becomes -32768, 0x0100 becomes 1 and 0x1234 becomes
	 * 0x3412.
	 */
	public static int getConvertedShort(int input)
	{
		int RetVal;
		RetVal = ((input & 0x000000FF) << 24) |
		((input & 0x0000FF00) << 8) |
		((input & 0x00FF0000) >> 8) |
		((input & 0xFF000000) >>> 24);
		
		return(RetVal >> 16);
	}
	
	/**
	 * Skips the header, 28 bytes plus the fmt chunk's size (44 for a 16-byte fmt chunk), so the data
	 * chunk must follow fmt directly. The caller closes the stream. Returns null on failure.
	 */
	public DataInputStream getDataChunk_DIS()
	{
		try
		{
			DataInputStream data = SimpleData.getDataInputStream(wavePath);
			data.skip(28 + getWaveInfo().FmtChunk_Size);
			
			return (data);
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (null);
	}
	
	/**
	 * The size check against the file length rejects a negative or impossible header size before
	 * the array is allocated.
	 */
	public int[] getDataChunk()
	{
		try (DataInputStream data = SimpleData.getDataInputStream(wavePath))
		{
			data.skip(28 + getWaveInfo().FmtChunk_Size);
			
			if (getDataSize() < 0 || getDataSize() > new File(wavePath).length())
			{
				throw new IOException("Invalid data chunk size: " + getDataSize());
			}
			
			// Two bytes per element whatever nBitsPerSample says; an odd size drops its last byte.
			int[] r = new int[getDataSize() / 2];
			for(int i = 0; i < r.length; i++)
			{
				r[i] = OneWave.getConvertedShort(data.readShort());
			}
			
			return (r);
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (null);
	}
	
	public int[] getDataChunk(int skip_ms)
	{
		try (DataInputStream data = SimpleData.getDataInputStream(wavePath))
		{
			// A skip at or past the end gives null; with no header the length is -1, so any
			// non-negative skip also gives null.
			if (skip_ms >= getWaveLength_MS())
			{
				return (null);
			}
			else
			{
				data.skip(28 + getWaveInfo().FmtChunk_Size);
				
				// 500 ms at 176400 B/s skips 88200 bytes before get_4_KratnValue adjusts the
				// count.
				int bytesToSkip = (int)(getWaveInfo().nAvgBytesPerSec * (skip_ms / 1000f));
				bytesToSkip = GroupWaves.get_4_KratnValue(bytesToSkip);
				data.skip(bytesToSkip);
				
				
				if (getDataSize() < 0 || getDataSize() > new File(wavePath).length())
				{
					throw new IOException("Invalid data chunk size: " + getDataSize());
				}
				
				// Elements left after the skip: with 176400 data bytes and 88200 skipped, 88200 -
				// 44100 = 44100.
				int[] r = new int[getDataSize() / 2 - bytesToSkip / 2];
				for(int i = 0; i < r.length; i++)
				{
					r[i] = OneWave.getConvertedShort(data.readShort());
				}
				
				return (r);
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (null);
	}
	
	/**
	 * Positions the stream like getDataChunk(int) but without its length checks; the caller closes
	 * the returned stream.
	 */
	public DataInputStream getDataChunk_DIS(int skip_ms)
	{
		try
		{
				DataInputStream data = SimpleData.getDataInputStream(wavePath);
				
				data.skip(28 + getWaveInfo().FmtChunk_Size);
				
				int bytesToSkip = (int)(getWaveInfo().nAvgBytesPerSec * (skip_ms / 1000f));
				bytesToSkip = GroupWaves.get_4_KratnValue(bytesToSkip);
				data.skip(bytesToSkip);
				
				return (data);
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return (null);
	}
	
	/**
	 * Returns null if anything outside the label loop throws; with no "cue " chunk the Cue is
	 * returned as constructed.
	 */
	public Cue getCue()
	{
		Cue cue = null;
		
		try
		{
			cue = new Cue(this);
			
			DataInputStream dis = getDataChunk_DIS();
			
			// Skipping the data chunk leaves only the chunks stored after it, which are read whole
			// into ar.
			dis.skip(getDataSize());
			
			byte[] ar = new byte[dis.available()];
			dis.read(ar);
			
			dis.close();
			
			
			TreeMap<Integer, String> id_Name = new TreeMap<>();
			
			int cuePos = -1;
			
			// look for the "cue " chunk after the sample data
			for(int i = 0; i < ar.length; i++)
			{
				if (i + 3 < ar.length)
				{
					// The first match wins; the i + 3 bound keeps the four-byte window inside the
					// array.
					if (((ar[i] == 'c') & (ar[i + 1] == 'u') & (ar[i + 2] == 'e') & (ar[i + 3] == ' ')) != false)
					{
						cuePos = i;
						break;
					}
				}
			}
			
			if (cuePos != -1)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(ar);
				DataInputStream data = new DataInputStream(bais);
				
				data.skip(cuePos);
				
				// Reads from ar at the match: chunk id, size and point count, then the fixed-size
				// cue points.
				cue.chunkId = OneWave.getConvertedInt(data.readInt());
				cue.chunkDataSize = OneWave.getConvertedInt(data.readInt());
				cue.numCuePoints = OneWave.getConvertedInt(data.readInt());
				
				// each cue point takes 24 bytes
				if (cue.numCuePoints < 0 || cue.numCuePoints > data.available() / 24)
				{
					throw new IOException("Invalid number of cue points: " + cue.numCuePoints);
				}
				
				cue.cuePoints = new CuePoint[cue.numCuePoints];
				for(int i = 0; i < cue.cuePoints.length; i++)
				{
					cue.cuePoints[i] = new CuePoint(this);
					cue.cuePoints[i].id = OneWave.getConvertedInt(data.readInt());
					cue.cuePoints[i].position = OneWave.getConvertedInt(data.readInt());
					cue.cuePoints[i].dataChunkID = OneWave.getConvertedInt(data.readInt());
					cue.cuePoints[i].chunkStart = OneWave.getConvertedInt(data.readInt());
					cue.cuePoints[i].blockStart = OneWave.getConvertedInt(data.readInt());
					cue.cuePoints[i].sampleOffset = OneWave.getConvertedInt(data.readInt());
				}
				
				cue.chunkList = new ChunkList();
				
				byte[] ar1 = new byte[4];
				byte[] ar2 = new byte[4];
				
				// The chunk directly after the cue points is taken as the LIST header: id, size
				// and type.
				data.read(ar1);
				cue.chunkList.chunkID_ar =  ar1;
				cue.chunkList.chunkID_Str = new String(ar1);
				
				cue.chunkList.chunkDataSize = OneWave.getConvertedInt(data.readInt());
				
				data.read(ar2);
				cue.chunkList.typeID_ar =  ar2;
				cue.chunkList.typeID_Str =  new String(ar2);
				
				// At most one label per cue point; parsing stops at the first sub-chunk that is
				// not labl, is too short or fails to read, keeping the labels read so far.
				cue.chunkLabls = new ChunkLabl[cue.numCuePoints];
				
				if (cue.chunkList.chunkID_Str.toLowerCase().equals(ChunkList.ID_LIST.toLowerCase()))
				{
					for(int i = 0; i < cue.chunkLabls.length; i++)
					{
						try
						{
							byte[] arL = new byte[4]; 
							
							cue.chunkLabls[i] = new ChunkLabl();
							data.read(arL);
							
							String id_str = new String(arL);
							
							if (id_str.equals(ChunkLabl.ID_LABL))
							{
								cue.chunkLabls[i].chunkID_ar = arL;
								cue.chunkLabls[i].chunkID_Str = id_str;
								cue.chunkLabls[i].chunkDataSize = OneWave.getConvertedInt(data.readInt());
								cue.chunkLabls[i].cuePointID = OneWave.getConvertedInt(data.readInt());
								
								int readCnt = 0;
								int toSkeep = 0;
								
								// chunkDataSize counts the 4-byte cue point id plus the text. An
								// even size reads size - 5 bytes and skips one; an odd size reads
								// size - 4 bytes and skips the pad byte. Size 10 reads "hello" and
								// skips its zero byte; size 9 reads "abcd" plus a zero byte, which
								// is dropped below, and skips the pad.
								if (cue.chunkLabls[i].chunkDataSize % 2 == 0)
								{
									readCnt = cue.chunkLabls[i].chunkDataSize - 1 - 4;
									toSkeep = 1;
								}
								else
								{
									readCnt = cue.chunkLabls[i].chunkDataSize - 1 - 4 + 1;
									toSkeep = 1;
								}
								
								if (readCnt < 0 || readCnt > data.available())
								{
									break;
								}
								
								
								byte[] markerName = new byte[readCnt]; 
								
								for(int j = 0; j < readCnt; j++)
								{
									markerName[j] = data.readByte();
								}
								
								// drop a trailing zero byte
								if (markerName.length > 0)
								{
									if (markerName[markerName.length - 1] == 0)
									{
										byte[] markerName2 = new byte[markerName.length - 1]; 
										for(int j = 0; j < markerName2.length; j++)
										{
											markerName2[j] = markerName[j];
										}
										
										markerName = markerName2;
									}
								}
								
								data.skip(toSkeep);
								
								
								cue.chunkLabls[i].text = new String(markerName); 
								// Keyed by cue point id, so a repeated id keeps the later label.
								id_Name.put(new Integer(cue.chunkLabls[i].cuePointID), cue.chunkLabls[i].text);
							}
							else
								break;
						}
						catch(Exception er)
						{
							break;
						}
					}
				}
				
				data.close();
			}
			
			
			// Names fall back to the cue point id as text, e.g. "3", when no label carries that
			// id.
			if (cue.cuePoints != null)
			{
				for(int indx = 0; indx < cue.cuePoints.length; indx++)
				{
					Integer intId = new Integer(cue.cuePoints[indx].id);
					
					if (id_Name.containsKey(intId) != false)
					{
						cue.cuePoints[indx].myName = id_Name.get(intId);
					}
					else
					{
						cue.cuePoints[indx].myName = ""  +  cue.cuePoints[indx].id;
					}
					
					
					// Indexed by position in ms, so two points at the same ms keep only the later
					// one.
					cue.pointsMS_PointTree.put(new Integer(cue.cuePoints[indx].getPositionAsMS()), cue.cuePoints[indx]);
				}
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
			cue = null;
		}
		
		return (cue);
	}
	
	public int getYCootrdAtLine()
	{
		return (yCootrdAtLine);
	}
	
	public void setYCootrdAtLine(int yCootrdAtLine)
	{
		this.yCootrdAtLine = yCootrdAtLine;
	}

	public int getNoteNumber()
	{
		return (noteNumber);
	}
	
	public void setNoteNumber(int noteNumber)
	{
		// Values outside 0..127 are ignored, leaving the previous number in place.
		if (((noteNumber <= 127) & (noteNumber >= 0)) != false)
			this.noteNumber = noteNumber;
	}
}
