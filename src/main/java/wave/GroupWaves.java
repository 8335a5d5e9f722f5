/*
 * Collects waves with their start times and mixes them into one 16-bit PCM WAVE file. It also
 * supplies static helpers that cut, write and size-patch single WAVE files. addWave fills wavesV
 * and keysV. The size getters scan those waves for the latest end time and the highest byte rate,
 * and createWave uses them to size both the header and an int buffer in which each wave's samples
 * are summed with clamping. Samples are byte-swapped on every read and write, because DataInput
 * and DataOutput streams are big-endian while WAVE data is little-endian. The split helpers write
 * headers with zero sizes first and patch the sizes once the data is written.
 */
package wave;

import gloria.fso.FreeFileName;
import gloria.fso.PathAxe;
import gloria.fso.SimpleData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.TreeMap;
import java.util.Vector;

import zaldarex.ElementLinejki;

/**
 * Instances hold one mix job, while the static members work on single files and need no instance.
 */
public class GroupWaves implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Tolerance that getSplitedWaves passes to getK_forSplit: a chunk size is accepted when
	 * dataLen divided by it exceeds a whole number by at most this much.
	 */
	public static final float DEFAULT_RAZN_LIMIT = 0.001f;
	/**
	 * 536_870_912 bytes is 512 MiB.
	 */
	public static final int NO_SPLIT_SIZE = 536_870_912;
	
	public static final String TMP_EXT = "wav";
	
	/**
	 * Temporary files live in TMP_FILES under the working directory; the constructor and the split
	 * methods create it when it is missing.
	 */
	public static final String TMP_FILES_DIR_PATH = System.getProperty("user.dir") + System.getProperty("file.separator")+"TMP_FILES";
	
	public static final String TMP_WAVE_REC_PATH = TMP_FILES_DIR_PATH + System.getProperty("file.separator")+"rec.wav";
	public static final String TMP_WAVE_CLIPBOARD_PATH_R = TMP_FILES_DIR_PATH + System.getProperty("file.separator")+"data_from_clp_r.wav";
	public static final String TMP_WAVE_CLIPBOARD_PATH_W = TMP_FILES_DIR_PATH + System.getProperty("file.separator")+"data_from_clp_w.wav";
	public static final String PREVIEW_PATH = TMP_FILES_DIR_PATH + System.getProperty("file.separator")+"preview.wav";

	
	/**
	 * OneWave entries in the order addWave accepted them; the first- and last-wave getters read by
	 * this order, not by start time.
	 */
	protected Vector wavesV = new Vector();
	
	
	/**
	 * One path##startMS key per accepted wave, so the same path at the same start is added only
	 * once; this test is case-sensitive, unlike getOneWaveFromGroup.
	 */
	protected Vector keysV = new Vector();
	
	
	/**
	 * Maps a fade key to the temp file holding that faded copy; it lasts as long as this instance,
	 * so later fade mixes with the same settings reuse the file.
	 */
	private TreeMap<String,String> fadeTree = new TreeMap<String,String>(); 
	
	private Filter FILTER = new Filter();
	
	
	
	public GroupWaves()
	{
		
		try
		{
			File testDir = new File(TMP_FILES_DIR_PATH);
			// mkdirs also creates missing parents; a failure is only printed.
			if(testDir.isDirectory() == false) {testDir.mkdirs();}
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Returns true only for a new path and start pair; a duplicate, or any exception in the steps
	 * below, gives false. Note numbers below 0 become -1 and above 127 become 127, so -5 gives -1
	 * and 200 gives 127.
	 */
	public boolean addWave(String wavePath , int playStartMS , float volumeKoef , int noteNbr)
	{
			int correctNote = noteNbr;
			
			if(correctNote<0) {correctNote = -1;}
			if(correctNote>127) {correctNote = 127;}
		try
		{
			
			
			String key = wavePath + "##"+ playStartMS;
			if(keysV.contains(key) == false)
			{
				keysV.addElement(key);
				
				
				OneWave oneWave = new OneWave(wavePath,playStartMS);
				oneWave.setVolumeKoef(volumeKoef);
				oneWave.setNoteNumber(correctNote);
				
				
				
				wavesV.addElement(oneWave);
				return true;
			}
			
			
			
		} catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return false;
	}
	
	
	
	public Vector getWavesV() {
		return wavesV;
	}
	
	
	
	
	
	/**
	 * Reads the reserved start of the most recently added wave; on an empty group the get throws,
	 * the trace is printed and 0 is returned.
	 */
	public int getLastWvPlStartTime_MS()
	{
		try
		{
			OneWave one = (OneWave)wavesV.get(wavesV.size()-1);
			return one.getPlayStartMS_RSV();
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * End time of the mix, the largest start plus length over all waves; 0 for an empty group and
	 * -1 if any wave throws.
	 */
	public int getMaxPlayTime_MS()
	{
		
		int maxTime = 0;
		
		try
		{
			for(int i = 0 ; i<wavesV.size();i++)
			{
				OneWave one = (OneWave) wavesV.get(i);
				
				if(one.getPlayStartMS()+one.getWaveLength_MS()>maxTime)
				{
					maxTime = (one.getPlayStartMS()+one.getWaveLength_MS()) ;
					
				}
				
			}
		}catch(Exception er)
		{
			er.printStackTrace();
			maxTime = -1;
		}
		
		return maxTime;
	}
	
	
	
	/**
	 * Start time of the wave at index 0, or 0 when there are none.
	 */
	public int getFirstSpaceSize_MS()
	{
		try
		{
			if(wavesV.size()>0)
			{
				OneWave one = (OneWave) wavesV.get(0);
				
				return one.getPlayStartMS();
			}
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return 0;
	}
	
	
	
	/**
	 * Converts that start to bytes at the highest byte rate, rounds up to even and adds 1024 spare
	 * bytes: 1500 ms at 176400 bytes/s gives 264600, so 265624.
	 */
	public int getFirstSpaceSize_Bytes()
	{
		try
		{
			int val =(int) ((((float)getFirstSpaceSize_MS()/(float)1000)*getMaxAVG()));
			
			if(val%2!=0) {val++;}
			
			
			
			return val+1024;
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return 0;
	}
	
	
	
	/**
	 * Largest data chunk size among the waves; 0 when empty, -1 on an exception.
	 */
	public int getMaxOneWaveSize_Bytes() 
	{
		
		int max = 0;
		try
		{
			for(int i = 0; i<wavesV.size();i++)
			{
				OneWave one = (OneWave)wavesV.get(i);
				if(one.getDataSize()>max)
				{
					max = one.getDataSize();
				}
			}
			
		}catch(Exception er)
		{
			er.printStackTrace();
			max = -1;
		}
		
		return max;
	}
	
	
	
	/**
	 * Highest nAvgBytesPerSec among the waves. The mix header and all byte sizes use it, and waves
	 * with a lower rate have their samples copied without resampling.
	 */
	public int getMaxAVG()
	{
		int maxAVG = 0;
		
		try
		{
			for(int i = 0 ; i<wavesV.size();i++)
			{
				OneWave one = (OneWave) wavesV.get(i);
				
				if(one.getWaveInfo().nAvgBytesPerSec>maxAVG)
				{
					maxAVG = (one.getWaveInfo().nAvgBytesPerSec) ;
					
				}
				
			}
		}catch(Exception er)
		{
			er.printStackTrace();
			maxAVG = -1;
		}
		
		return maxAVG;
		
		
	}
	
	
	/**
	 * Highest nSamplesPerSec, written as the mix header's sample rate; 0 when empty, -1 on an
	 * exception.
	 */
	public int getMaxSmplRate()
	{
		int maxRate = 0;
		
		try
		{
			for(int i = 0 ; i<wavesV.size();i++)
			{
				OneWave one = (OneWave) wavesV.get(i);
				
				if(one.getWaveInfo().nSamplesPerSec>maxRate)
				{
					maxRate = (one.getWaveInfo().nSamplesPerSec) ;
					
				}
				
			}
		}catch(Exception er)
		{
			er.printStackTrace();
			maxRate = -1;
		}
		
		return maxRate;
		
	}
	
	
	
	public int getFirstPlayMS_RSV()
	{
		// Reserved start of the first added wave, or 0 when there are none.
		return  (wavesV.size()>0)?((OneWave)wavesV.get(0)).getPlayStartMS_RSV():0;
	}
	
	
	
	/**
	 * Byte length of the mix data: end time in seconds times the highest byte rate, raised to even
	 * so it holds whole 16-bit samples, plus 1024 spare bytes. 2000 ms at 176400 bytes/s gives
	 * 352800 + 1024 = 353824.
	 */
	public int getMixSize_Bytes()
	{
		try
		{
			int val =(int)(((float)getMaxPlayTime_MS()/(float)1000)*getMaxAVG());
			
			
			if(val%2!=0) {val++;}
			
			
		
			return val+1024;
			
		}catch(Exception er)
		{
			er.printStackTrace();
			return -1;
		}
	}
	
	
	/**
	 * Turns the padded byte size back into time, so it exceeds getMaxPlayTime_MS by the spare
	 * bytes: 353824 bytes at 176400 bytes/s gives 2005 ms. A byte rate of 0 or -1 gives 0.
	 */
	public int getMixSizeMS()
	{
		try
		{
			if(getMaxAVG()>0)
			{
				int bSize = getMixSize_Bytes();
				return (int)(((float)bSize/(float)getMaxAVG())*(float)1000);
			}
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return 0;
	}
	
	
	

	/**
	 * mix size in MB
	 */
	public float getMixSize_MB()
	{
		try
		{
			// Divides by 1048576, so 353824 bytes gives about 0.337.
			return (float)(getMixSize_Bytes()) / (float)(1024*1024);
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return -1;
	}
	
	
	
	/**
	 * The path match ignores case but the start time must be equal; the first match in insertion
	 * order wins, and null means no match.
	 */
	public OneWave getOneWaveFromGroup(String wavePath , int startTimeMs)
	{
		try
		{
			for(int i =0;i<wavesV.size();i++)
			{
				OneWave wave = (OneWave)wavesV.get(i);
				
				boolean equals = wave.getWavePath().toLowerCase().equals(wavePath.toLowerCase());
				
				
				// A single & evaluates both sides, but the outcome is the same as with &&.
				if((wave.getPlayStartMS()==startTimeMs)&(equals))
				{
					return wave;
				}
			}
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * 36 is the 44-byte header less the 8 bytes of the RIFF ID and size field, since the RIFF size
	 * counts everything after them.
	 */
	public int getRIFFSize_Bytes()
	{
		try
		{
			return (getMixSize_Bytes()+36);
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return -1;
	}
	
	
	
	public static String getTimeAsSec(int timeMS)
	{
		
		
		// Seconds are not padded, so 65000 gives "1:5,000".
		try
		{
			// Zero has its own literal; otherwise milliseconds are padded to three digits, so 61005
			// gives "1:1,005".
			if(timeMS==0) {return "0:0,00";}
			
			int celMin = timeMS/60000;
			int celSecOst = (timeMS-celMin*(60000) ) / 1000;
			int celMSSecOst = timeMS-celMin*(60000) - celSecOst*1000;
			
		return celMin+":"+celSecOst+","+(celMSSecOst<10?"00":celMSSecOst<100?"0":"")+celMSSecOst;
		
		
		}catch(Exception er)
		{
			er.printStackTrace();
			try
			{
				return "0:0,00";
			}catch(Exception e2)
			{
				
			}
		}
		
		return "0:0,00";
		
	}
	
	
	
	/**
	 * Mixes the waves into newWavePath and returns true, or false after printing any exception.
	 * The whole mix is held in one int array of getMixSize_Bytes()/2 samples before any data after
	 * the header is written, so memory grows with mix length.
	 */
	public boolean createWave(String newWavePath)
	{
		try
		{
		
			DataOutputStream data = SimpleData.getDataOutputStream(newWavePath);
			// The header comes first from the group-wide getters; writing the whole array below
			// gives exactly the getMixSize_Bytes data bytes the header declares.
			writeHeaderPart(data);
			
			int mixAr[] = new int[getMixSize_Bytes()/2];
			
			for(int i = 0;  i<wavesV.size()    ;  i++)
			{
				OneWave one = (OneWave)wavesV.get(i);
				
				
				float volumeKoef = one.getVolumeKoef();
				
				boolean hasChangeVolume = false;
				if(volumeKoef!=1) {hasChangeVolume = true;}
				
				
				int startNumber = 0;
				
				// The start byte is halved to a sample index and raised to a multiple of 4, so a
				// start byte of 1002 gives index 501, raised to 504; a start of 0 or less keeps
				// index 0.
				if(one.getPlayStartByte()>0)
				{
					startNumber = get_4_KratnValue(one.getPlayStartByte()/2);
				}
				
				DataInputStream dis = one.getDataChunk_DIS();
				
				// Samples that would fall past the end of the mix array are skipped, and a failed
				// read ends this wave early.
				for(int j = 0; j<(one.getDataSize()/2);j++)
				{
					if((startNumber+j)<mixAr.length)
					{
						int val1 = mixAr[startNumber+j];
						int val2 = 0;
						try
						{
							// readShort is big-endian, so the bytes are swapped to recover the
							// little-endian sample value, sign included.
							val2 = getConvertedShort(dis.readShort());
							
						}catch(Exception er)
						{
							break;
						}
						
						
						
						// Scaling is skipped when the factor is exactly 1; otherwise the scaled
						// sample is truncated toward zero before mixing.
						if(hasChangeVolume == false)
						{
							mixAr[startNumber+j] = mix(val1 , val2);
						}else
							{
								mixAr[startNumber+j] = mix(val1,(int)((float)val2*volumeKoef)); 
							}
					}
				}
				
				dis.close();
				
			}
			
			
			for(int i = 0; i<mixAr.length;i++)
			{
				// Writing the swapped value makes writeShort emit the sample little-endian again;
				// positions no wave reached stay 0 and come out as silence.
				data.writeShort(getConvertedShort(mixAr[i]));
			}
			
			
			data.close();
		
		
			return true;
		
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return false;
	}
	
	
	
	/**
	 * Same as createWave, except that each wave is mixed from a copy faded by FILTER.fade with
	 * fadeMode and fadeTimeMS.
	 */
	public boolean createWave(String newWavePath,int fadeMode , int fadeTimeMS)
	{
		try
		{
		
			DataOutputStream data = SimpleData.getDataOutputStream(newWavePath);
			writeHeaderPart(data);
			
			int mixAr[] = new int[getMixSize_Bytes()/2];
			
			for(int i = 0;  i<wavesV.size()    ;  i++)
			{
				OneWave one = (OneWave)wavesV.get(i);
				
				
				float volumeKoef = one.getVolumeKoef();
				
				boolean hasChangeVolume = false;
				if(volumeKoef!=1) {hasChangeVolume = true;}
				
				
				int startNumber = 0;
				if(one.getPlayStartByte()>0)
				{
					startNumber = get_4_KratnValue(one.getPlayStartByte()/2);
				}
				
				// The key holds only the file name, mode and time, so the cache lookup ignores the
				// directory and the start time.
				String fadeKey = getFadeKey(one.getWavePath() , fadeMode , fadeTimeMS);
				
				if(!(fadeTree.containsKey(fadeKey)))
				{
					
					int[] dataAr = one.getDataChunk();
					
					dataAr = FILTER.fade( fadeMode ,  dataAr , fadeTimeMS , one  );
					
					
					String tmpWaveFadePath = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(one.getWavePath(), false)+"_fade_"+fadeMode+"_"+fadeTimeMS+"."+TMP_EXT;
					
					// The faded data is written with this wave as template, so the temp file keeps
					// this wave's format fields.
					writeDataAr_ToWave(dataAr, one, tmpWaveFadePath);
					
					fadeTree.put(fadeKey, tmpWaveFadePath);
					File tempFl = new File(tmpWaveFadePath);
					// Each faded temp file is removed when the JVM exits normally.
					tempFl.deleteOnExit();
					
				}
				
				// The faded copy is mixed, then the wave points at its own file again.
				one.setAsTmpWavePath(fadeTree.get(fadeKey));
				DataInputStream dis = one.getDataChunk_DIS();
				
				for(int j = 0; j<(one.getDataSize()/2);j++)
				{
					if((startNumber+j)<mixAr.length)
					{
						int val1 = mixAr[startNumber+j];
						int val2 = 0;
						
						try
						{
							val2 = getConvertedShort(dis.readShort());
							
						}catch(Exception er)
						{
							break;
						}
						
						
						
						if(hasChangeVolume == false)
						{
							mixAr[startNumber+j] = mix(val1 , val2);
						}else
							{
								mixAr[startNumber+j] = mix(val1,(int)((float)val2*volumeKoef)); 
							}
					}
				}
				
				dis.close();
				one.setAsTmpWavePath(one.getWavePath_RSV());
			}
			
			
			for(int i = 0; i<mixAr.length;i++)
			{
				data.writeShort(getConvertedShort(mixAr[i]));
			}
			
			data.close();
		
			return true;
		
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return false;
	}
	
	
	
	/**
	 * Joins PathAxe's file name for the path with the mode and the time, using ## as separator.
	 */
	private String getFadeKey(String oneWavePath, int fadeMode, int fadeTimeMS) {
		
		return PathAxe.getFileNameOnly(oneWavePath, false)+"##"+fadeMode+"##"+fadeTimeMS;
		
		
	}
	
	
	
	
	/*
	 * Writes the 44-byte PCM WAVE header:
	 * "RIFF", chunk size, "WAVE", "fmt ", format block size (16),
	 * audio format (1 = PCM), channels, sample rate, byte rate,
	 * block align, bits per sample, "data", data part size.
	 * Numeric fields are written little-endian.
	 */
	private void writeHeaderPart(DataOutputStream data) 
	{
		try
		{
			
			
			 // The four-character IDs go through writeInt unswapped, since big-endian output puts
			 // their bytes in reading order.
			 data.writeInt(0x52494646);//chunk ID "RIFF"
			 data.writeInt(getConvertedInt(getRIFFSize_Bytes()));//chunk size = data size + 36
			 data.writeInt(0x57415645);//format "WAVE"
			 
			 
			 data.writeInt(0x666D7420);//subchunk ID "fmt "
			 
			 
			 data.writeInt(getConvertedInt(16));//format block size
			 
			 data.writeShort(getConvertedShort(1));//audio format (1 = PCM)
			 // Channels, block align and bit depth are fixed at 2, 4 and 16 whatever the inputs
			 // are, while the rate fields are the group maxima.
			 data.writeShort(getConvertedShort(2));//number of channels
			 
			 data.writeInt(getConvertedInt(getMaxSmplRate()));//sample rate
			 data.writeInt(getConvertedInt(getMaxAVG()));//byte rate (nAvgBytesPerSec)
			 
			 data.writeShort(getConvertedShort(4));//block align (nBlockAlign)
			 data.writeShort(getConvertedShort(16));//bits per sample
			 
			 data.writeInt(0x64617461);  //subchunk ID "data"
			 data.writeInt(getConvertedInt(getMixSize_Bytes()));       //size of the data part only
			 
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
	}
	
	
	
	// overload: header built from a template wave with an explicit data size
	public static void writeHeaderPart(DataOutputStream data, OneWave oneWave ,   int dataSize) 
	{
		
		
		int riffSize = dataSize+36;
		
		
		try
		{
			
			 data.writeInt(0x52494646);//chunk ID "RIFF"
			 data.writeInt(getConvertedInt(riffSize));//chunk size = data size + 36
			 data.writeInt(0x57415645);//format "WAVE"
			 
			 
			 data.writeInt(0x666D7420);//subchunk ID "fmt "
			 
			 
			 data.writeInt(getConvertedInt(16));//format block size
			 
			 data.writeShort(getConvertedShort(1));//audio format (1 = PCM)
			 // The channel count, block align and bits come from the template.
			 data.writeShort(getConvertedShort(oneWave.getWaveInfo().nChannels));//number of channels
			 
			 data.writeInt(getConvertedInt(oneWave.getWaveInfo().nSamplesPerSec));//sample rate
			 data.writeInt(getConvertedInt(oneWave.getWaveInfo().nAvgBytesPerSec));//byte rate (nAvgBytesPerSec)
			 
			 data.writeShort(getConvertedShort(oneWave.getWaveInfo().nBlockAlign));//block align (nBlockAlign)
			 data.writeShort(getConvertedShort(oneWave.getWaveInfo().nBitsPerSample));//bits per sample
			 
			 data.writeInt(0x64617461);  //subchunk ID "data"
			 data.writeInt(getConvertedInt(dataSize));       //size of the data part only
			 
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Allways split to 2 parts
	 * @param wavePath
	 * @param timePointMS
	 * @return
	 */
	public static Vector splitWave(String wavePath, int timePointMS)
	{
		
		// Returns the two part paths, first part first; on an exception the vector comes back
		// empty, since the paths are added only at the end.
		Vector retV = new Vector();
		
		
		try
		{
			new File(TMP_FILES_DIR_PATH).mkdirs();
			
			FreeFileName free = new FreeFileName();
			
			String path_1 = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(wavePath, false)+"(1).wav";
			String path_2 = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(wavePath, false)+"(2).wav";
			
			// FreeFileName supplies the names actually used, and both parts are marked for
			// deletion when the JVM exits normally.
			path_1 = free.getFreeNoRepeat(path_1);
			path_2 = free.getFreeNoRepeat(path_2);
			
			File tmpFl1 = new File(path_1);
			File tmpFl2 = new File(path_2);
			
			tmpFl1.deleteOnExit();
			tmpFl2.deleteOnExit();
			
			
			
			DataOutputStream data1 = SimpleData.getDataOutputStream(path_1);
			DataOutputStream data2 = SimpleData.getDataOutputStream(path_2);
			
			OneWave oneWave = new OneWave(wavePath);
			
			int dataChunkSize = oneWave.getDataSize();
			
			// Headers go out with zero sizes because the byte counts are known only after copying;
			// writeSizeToHeaderB patches them once the streams are closed.
			wrUndefSizeHeaderPart(data1,oneWave.getWaveInfo());
			wrUndefSizeHeaderPart(data2,oneWave.getWaveInfo());
			
			
			// Cut point in bytes, raised to the next multiple of 4 so that the cut falls between
			// whole stereo frames (1001 and 1002 give 1004).
			int firstCutSize = (int)((((float)timePointMS/(float)1000)*oneWave.getWaveInfo().nAvgBytesPerSec));
			
			
			
			firstCutSize = get_4_KratnValue(firstCutSize);
			
			
			DataInputStream dis = oneWave.getDataChunk_DIS();
			
			
			int data1_counter = 0;
			int data2_counter = 0;
			
			
			// Bytes are copied one at a time, those before the cut to part 1 and the rest to part
			// 2. A -1 from an early end of stream is skipped, so the counters hold the bytes
			// actually written. A cut at or past the data size leaves part 2 with only a header
			// and a size of 0.
			for(int i = 0 ; i<dataChunkSize;i++)
			{
				int rv = dis.read();
					if(i<firstCutSize)
					{
						if(rv!=(-1)) {
							
							data1.write(rv);
							data1_counter++;
						}
						
						
					}else
						{
							
							if(rv!=(-1))
							{
								data2.write(rv);
								data2_counter++;
								
							}
							
							
							
						}
				
				
			}
			
			dis.close();
			
			data1.close();
			data2.close();
			
			// Patching follows close so that the RandomAccessFile sees the full file length.
			writeSizeToHeaderB(path_1, data1_counter);
			writeSizeToHeaderB(path_2, data2_counter);
			
			
			
			retV.addElement(path_1);
			retV.addElement(path_2);
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
			return retV;
			
	}
	
	
	
	public static void main(String[] args) 
	{
		
	}

	
	
	/**
	 * Length in ms of a sample array at two bytes per entry and the template's byte rate: 88200
	 * entries at 176400 bytes/s gives 1000.
	 */
	public static int getDataLenMS(int testDataAr[] , OneWave shablonOne)
	{
		try
		{
			
			
			int bytesCnt = testDataAr.length*2;
			
			
			return (int)(((float)bytesCnt / (float)shablonOne.getWaveInfo().nAvgBytesPerSec)*1000);
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		return 0;
	}
	
	
	
	/**
	 * Longest int[] in the vector; 0 when it is empty or when any element is not an int[].
	 */
	public static int getDataMax_dataLen(Vector dataArsV)
	{
		
		int max = 0;
		
		try
		{
			for(int i = 0; i<dataArsV.size();i++)
			{
				int[] dataAr = (int[])dataArsV.get(i);
				
				if(dataAr.length>max)
				{
					max = dataAr.length;
				}
				
			}
			
			
		}catch(Exception er)
		{
			er.printStackTrace();
			max = 0;
		}
		
		return max;
	}
	
	
	
	/**
	 * Rounds up to the next multiple of 4 by first making the value even and then adding 2 if
	 * needed: 1001 gives 1002 and then 1004, 1002 gives 1004, 1004 stays. Values from -3 to -1
	 * give 0.
	 */
	public static int get_4_KratnValue(int testValue)
	{
			int do4_ost = testValue%4;
		
		
		if(do4_ost!=0)
		{
			if(testValue%2!=0) {testValue++;}	
			if(testValue%4!=0)
			{
				testValue+=2;
			}
		}
		
	
		return testValue;
	}
	
	
	
	/**
	 * if (wavePath length > bytesSizeLimit) cut wav to pieces in the tmp dir, for Linejki
	 * playTime - play start time
	 * bytesSizeLimit  - the limit to cut siza wave
	 * 
	 * @param wavePath
	 * @param playTime
	 * @param bytesSizeLimit
	 * @param isDelTmpFiles -  true - all split parts  deleted after PROG exit
	 * @return
	 */
	public static  Vector getSplitedWaves(String wavePath  , int playTime  ,int bytesSizeLimit , boolean isDelTmpFiles )
	{
		// Entries come back in play order. The size test uses the whole file length, header
		// included, while the chunk sizes below count data bytes only. A small file comes back as
		// one entry with its original path and playTime.
		Vector retVelements = new Vector();
		
		try
		{
			File wvFl = new File(wavePath);
			
			if(wvFl.length()<= bytesSizeLimit)
			{
				ElementLinejki elementLinejki = new ElementLinejki(wavePath, playTime);
				retVelements.addElement(elementLinejki);
				
			}else
				{
					new File(TMP_FILES_DIR_PATH).mkdirs();
					OneWave one = new OneWave(wavePath,playTime);
					int dataSize = one.getDataSize();
					
					
					// Scaling the limit by k makes dataSize close to a whole number of chunks, so
					// the last piece is not a tiny remainder. It is then raised to a whole number of
					// stereo frames like splitWave's cut point.
					int newLimit =  (int) ( (float)bytesSizeLimit *                getK_forSplit( dataSize, bytesSizeLimit,  DEFAULT_RAZN_LIMIT )            );
					
				
					newLimit = get_4_KratnValue(newLimit);
					
							
					int ostatok = dataSize%newLimit;
					
					// Number of whole chunks of newLimit bytes; the remainder goes into the last
					// of them and never becomes a file of its own.
					int newChunksCnt = dataSize/newLimit;
					
					int dataAr[] = new int[newLimit/2];
					
					
					
					DataInputStream dis = one.getDataChunk_DIS();
					int totalReaded = 0;
					
					
					// Existing pieces are reused only if each expected file exists; one missing
					// file makes all pieces be written again.
					boolean allExixts = true;
					
					int i = 0;
					for(i=0;i<newChunksCnt;i++)
					{
						String testPath = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(wavePath, false)+"_"+i+"_cut."+TMP_EXT;
						
						
						File testCut = new File(testPath);
						
						allExixts&=testCut.isFile();
						
						if(isDelTmpFiles){testCut.deleteOnExit();}
					}
					
					
					if(allExixts) //OK , files are exist!
					{
						// Reused pieces get start 0 here; their real starts are set in the recount
						// loop below.
						for(i =0; i<newChunksCnt;i++)
						{
							String testPath = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(wavePath, false)+"_"+i+"_cut."+TMP_EXT;
							ElementLinejki elementLinejki = new ElementLinejki(testPath, 0);
							retVelements.addElement(elementLinejki);
						}
						dis.close();
						
					}//END///// OK , files are exist!
					
					
					
					
					if(!(allExixts))///////// files are NOT exist! -------- creation needed
					{
						// Declared outside the loop so that, after the loop, cutPath still names
						// the last piece, which the remainder block writes.
						String cutPath = "";
						
						for(i =0; i<newChunksCnt;i++)
						{
							cutPath = TMP_FILES_DIR_PATH+System.getProperty("file.separator")+PathAxe.getFileNameOnly(wavePath, false)+"_"+i+"_cut."+TMP_EXT;
							File testCut = new File(cutPath);
							
							if(isDelTmpFiles){testCut.deleteOnExit();}
						
						
						
							// Each pass refills dataAr with up to newLimit/2 samples, swapped to
							// their values; a failed read ends the pass.
							int sumReadShortCnt = 0;
							for(int j =0; j<(newLimit/2);j++)
							{
								try
								{
									int val = getConvertedShort(dis.readShort());
									
									dataAr[sumReadShortCnt] = val;
									
									sumReadShortCnt++;
									
									totalReaded++;
									
								}catch(Exception er)
								{
									break;
								}
								
								
							}		
							
						// Every piece but the last is written now; the last stays in dataAr so the
						// remainder can be added to the same file.
						if(i<(newChunksCnt-1))
						{
						
								writeDataAr_ToWave(dataAr,one,cutPath);
							
						
							ElementLinejki elementLinejki = new ElementLinejki(cutPath, 0);
							retVelements.addElement(elementLinejki);
						}
							
						}//END//////end for
				
				
				
						// ostBytes counts samples: the samples in the data chunk minus those read
						// so far.
						int ostBytes = (dataSize/2)-totalReaded;					
						
						int sumShortWrited = 0;
						
						// With no whole chunk there is no piece to extend, so this block writes
						// nothing.
						if(newChunksCnt>0)
						{
							// last chunk plus the remainder goes into the last cut file
							DataOutputStream data = SimpleData.getDataOutputStream(cutPath);
							// Zero sizes go first because the total is known only after the
							// remainder is copied; writeSizeToHeader sets them after close from
							// sumShortWrited samples.
							wrUndefSizeHeaderPart(data, one.getWaveInfo());
							
							for(i=0;i<dataAr.length;i++) 
							{
								data.writeShort(OneWave.getConvertedShort(dataAr[i]));
								sumShortWrited ++;
							}
										////////////////******************* OSTATOK
							for(i=0;i<ostBytes;i++) 
							{
								try
								{
									data.writeShort(OneWave.getConvertedShort(getConvertedShort(dis.readShort())));									
									sumShortWrited ++;
								}catch(Exception er) {break;}
							}
							
							ElementLinejki elementLinejki = new ElementLinejki(cutPath, 0);
							retVelements.addElement(elementLinejki);
							
							data.close();
							
							writeSizeToHeader(cutPath, sumShortWrited);
						}//END//************************//////////////**** OSTATOK
						
						
						
						
						dis.close();
						
					}///////////////////*****************  !! END !! ////////////////////// files are NOT exist! -------- creation needed
					
					
					// Each piece starts where the previous one ends, with lengths read back from
					// the piece files: playTime 1000 and pieces of 3000, 3000 and 2500 ms give
					// starts 1000, 4000 and 7000.
					int timeNakop = 0;								
									////////////////RECOUNT PLAY START TIME ***
					for(i =0; i<retVelements.size();i++)
					{
						ElementLinejki elementLinejki = (ElementLinejki)retVelements.get(i);
						String key = elementLinejki.wavePath;
						OneWave oneTest = new OneWave(key,0);
						
						
						elementLinejki.startTimeMS = (playTime+timeNakop);						
						timeNakop+=oneTest.getWaveLength_MS();
					}
					
				}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return retVelements;
		
	}
	
	
	

	/**
	 * Packs the low 16 bits of each value high byte first, so [0x0102] gives the bytes 1, 2; a
	 * null input throws inside the try and gives null.
	 */
	public static byte[] getBytesAr_FromShorts(int sorts_dataAr[])
	{
		try
		{
			byte bytes[] = new byte[sorts_dataAr.length*2];
			int cnt = 0;
			
			for(int i = 0 ; i<sorts_dataAr.length;i++)
			{
				bytes[cnt] = (byte)((sorts_dataAr[i]>>8)&0xFF);
				cnt++;
				bytes[cnt] = (byte)((sorts_dataAr[i])&0xFF);
				cnt++;
			}
			
			return bytes;
			
			
		}catch(Exception e)
		{
			
		}
		
		return null;
		
	}
	
	
	
	/**
	 * export wav only
	 * @param dataAr
	 * @param shablonOneWave
	 * @param targetWavePath
	 * @return
	 */
	public static boolean writeDataAr_ToWave(int dataAr[] , OneWave shablonOneWave , String targetWavePath)
	{
		// Writes a header from the template with a data size of two bytes per entry, then every
		// entry; returns false after any exception.
		boolean ok = false;
		try
		{
			
			DataOutputStream data = SimpleData.getDataOutputStream(targetWavePath);
			GroupWaves.writeHeaderPart(data, shablonOneWave, dataAr.length*2);
			for(int i =0;i<dataAr.length;i++)
			{
				
				data.writeShort(OneWave.getConvertedShort(dataAr[i]));
			}
			
			
			data.close();
			
			ok = true;
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return ok;
	}
	
	
	
	public static boolean writeDataAr_ToWave_delStartSilence(int dataAr[] , OneWave shablonOneWave , String targetWavePath)
	{
		// Like writeDataAr_ToWave, but leading entries are dropped when ArraySearch reports a hole
		// that starts at index 0.
		boolean ok = false;
		try
		{
			
			
			// The second argument is 10 ms expressed in samples: 176400 bytes/s times 0.01 is 1764
			// bytes, halved to 882.
			TreeMap holesTree = ArraySearch.getHoles_AsIntArIndxs(dataAr, (int)(((float)shablonOneWave.getWaveInfo().nAvgBytesPerSec*0.01f)/(float)2), 0);
			
			int propusk = 0;
			
			if(holesTree.size()>0)
			{
				// firstKey is the lowest start index. Only a hole at index 0 counts, and its
				// mapped value becomes the number of leading entries skipped.
				Integer val_start = (Integer)holesTree.firstKey(); 
				Integer val_end = (Integer)holesTree.get(holesTree.firstKey());
				
				if(val_start==0)
				{
					propusk = val_end;
				}
				
			}
			
			
			DataOutputStream data = SimpleData.getDataOutputStream(targetWavePath);
			// The header size matches the entries actually written after the skip.
			GroupWaves.writeHeaderPart(data, shablonOneWave, ((dataAr.length-propusk)*2));
			
			for(int i =propusk;i<dataAr.length;i++)
			{
				
				data.writeShort(OneWave.getConvertedShort(dataAr[i]));
			}

		
			data.close();
			
			ok = true;
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return ok;
	}
	
	
	
	/**
	 * Builds the same file image in memory with the group's first wave as template; returns null
	 * when the group is empty or on an exception.
	 */
	public byte[] writeDataAr_ToByteArray(int dataAr[])
	{
		
		try
		{
			if(getWavesV().size()>0)
			{
				OneWave oneWave = (OneWave)getWavesV().get(0);
				
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				
				DataOutputStream data  = new DataOutputStream(baos);
				
				writeHeaderPart(data, oneWave, dataAr.length*2);
				
				for(int i = 0 ; i<dataAr.length;i++)
				{
					
							data.writeShort(OneWave.getConvertedShort(dataAr[i]));
					
				}
				
				
				
				data.close();
				
				return baos.toByteArray();
				
			}
			
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * write UNDEFINED WAVE null header (sizes are 0)
	 * @param data
	 */
	public static void wrUndefSizeHeaderPart(DataOutputStream data , WaveInfo waveInfo) 
	{
		try
		{
			
			
			 data.writeInt(0x52494646);//chunk ID "RIFF"
			 data.writeInt(getConvertedInt(0));//chunk size (undefined)
			 data.writeInt(0x57415645);//format "WAVE"
			 
			 
			 data.writeInt(0x666D7420);//subchunk ID "fmt "
			 
			 
			 data.writeInt(getConvertedInt(16));//format block size
			 
			 data.writeShort(getConvertedShort(1));//audio format (1 = PCM)
			 // Like the header from a template, this takes the channel count from waveInfo.
			 data.writeShort(getConvertedShort(waveInfo.nChannels));//number of channels
			 
			 data.writeInt(getConvertedInt(waveInfo.nSamplesPerSec));//sample rate
			 data.writeInt(getConvertedInt(waveInfo.nAvgBytesPerSec));//byte rate (nAvgBytesPerSec)
			 
			 data.writeShort(getConvertedShort(waveInfo.nBlockAlign));//block align (nBlockAlign)
			 data.writeShort(getConvertedShort(waveInfo.nBitsPerSample));//bits per sample
			 
			 data.writeInt(0x64617461);  //subchunk ID "data"
			 data.writeInt(getConvertedInt(0));       //size of the data part (undefined)
			 
		}catch(Exception er)
		{
			er.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Modify header size at exists wave file
	 * @param targeWave
	 * @param dataWritedSize_Shorts
	 */
	public static void writeSizeToHeader(String targeWave , int dataWritedSize_Shorts)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(targeWave,"rw");
			
			// Offset 4 holds the RIFF size, the file length minus the 8 bytes before it; offset 40
			// holds the data size, here samples times 2. Exceptions are swallowed with no trace.
			raf.seek(4);
			raf.writeInt(getConvertedInt( (int)(raf.length()-8) ));
			
			
			
			raf.seek(40);
			raf.writeInt(getConvertedInt(dataWritedSize_Shorts*2));
			
			raf.close();
			
			
		}catch(Exception e)
		{
			
		}
	}
	
	
	
	
	/**
	 * Same patch, but the data size is given in bytes, as splitWave counts bytes.
	 */
	public static void writeSizeToHeaderB(String targeWave , int dataWritedSize_BytesCnt)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(targeWave,"rw");
			
			raf.seek(4);
			raf.writeInt(getConvertedInt( (int)(raf.length()-8) ));
			
			
			
			raf.seek(40);
			raf.writeInt(getConvertedInt(dataWritedSize_BytesCnt));
			
			raf.close();
			
			
		}catch(Exception e)
		{
			
		}
	}
	
	
	
	// finds the largest factor k (stepping down from 1) so that dataLen / (k*limit) is close to a whole number
	public static float getK_forSplit(final int dataLen , final int limit , final float predelRaznost) 
	{
		
		float koef = 1f;
		
		// Steps k down by 0.0001 from 1, with float error building up in k; if k*limit truncates
		// to 0, the division throws, the loop breaks and 1 is returned.
		for(float k = koef;k>0f;k-=0.0001f)
		{
			float del = (k*(float)limit);
			
				float ratio = (float)dataLen/del;
				int intDel = (int)del;
				
				int intQuotient = 0;
				
				try
				{
					intQuotient = dataLen/intDel;
					
				}catch(Exception er)
				{
					er.printStackTrace();
					break;
				}
				
				
				
				
				// The test passes when dataLen over k*limit exceeds the whole quotient by at most
				// predelRaznost, and also when truncating the divisor makes the quotient the
				// larger, since the difference is then negative. 3000 with limit 1000 returns 1 at
				// once.
				if(ratio-(float)intQuotient<=predelRaznost )
				{
					return k;
				}
			
		}
		
		return 1f;
	}
	
	
	// reverses the byte order (big-endian <-> little-endian)
	public static int getConvertedInt(int val)
	{
		// Example: 0x0000AC44 (44100) becomes 0x44AC0000, which writeInt emits as 44 AC 00 00.
		return   0 |(((val)&0xFF)<<24) | (((val>>8)&0xFF)<<16)|(((val>>16)&0xFF)<<8)| ((val>>24)&0xFF);
	}
	
	
	
	public static int getConvertedShort(short val)
	{
		int valI = val;
		
		// Swaps the two bytes of the low 16 bits and sign-extends, so 0x0102 gives 0x0201 and
		// 0x0080 gives -32768; the upper input bits are shifted out, so both overloads agree.
		return  ((0 |(((valI)&0xFF)<<24) | (((valI>>8)&0xFF)<<16)|(((valI>>16)&0xFF)<<8)| ((valI>>24)&0xFF))>>16);
	}
	
	
	
	public static int getConvertedShort(int val)
	{
		
		return  ((0 |(((val)&0xFF)<<24) | (((val>>8)&0xFF)<<16)|(((val>>16)&0xFF)<<8)| ((val>>24)&0xFF))>>16);
	}
	
	
	
	/**
	 * Clamping bounds used by mix; they are asymmetric and lie inside the 16-bit range.
	 */
	public static final int maxPik = 29760;
	public static final int minPik = -32765;
	
	
	/**
	 * Adds two samples and clamps the sum: 20000 + 15000 gives 29760, -20000 + -15000 gives
	 * -32765, and 100 + 200 gives 300.
	 */
	public static int mix(int val1 , int val2)
	{
		if((val1+val2)>=minPik)
		{
			if((val1+val2)>maxPik)
			{
				return maxPik;
			}else
				{
					return (val1+val2);
				}
		}else
			{
				return minPik;
			}
		
	}
	
}
