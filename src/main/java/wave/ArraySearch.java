/*
 * Finds "holes" in an int sample array by scanning it in fixed-size blocks. A hole is either an
 * all-zero stretch or a quiet stretch judged by average absolute value. Adjacent matching blocks
 * are merged into runs, and each run is returned as a start→end-exclusive element-index map. The
 * other methods consume such a map: convertToTime_MS turns its indexes into milliseconds,
 * getBigFragmentsIndxs returns the long-enough stretches between holes, and createBigFragments
 * also writes each stretch to its own .wav file through GroupWaves and records the paths.
 * Index-to-time conversion assumes two bytes per array element and uses the wave's
 * nAvgBytesPerSec.
 */
package wave;

import gloria.fso.FreeFileName;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class ArraySearch
{
	/**
	 * префикс для крупных фрагментов
	 */
	private String				bigFragmPref	= "slice_";

	/**
	 * Used only by createBigFragments; each fragment path is passed through its getFreeNoRepeat,
	 * and the returned name is the one written and recorded.
	 */
	FreeFileName				free			= new FreeFileName();
	/**
	 * Paths of the fragments written by the latest createBigFragments call; cleared at the start
	 * of each call and handed out as the same Vector by getBigFragsPathsV.
	 */
	private Vector				bigFragsPathsV	= new Vector();

	/**
	 * Поиск участков из нулевых значений (блоками по holeMinSize элементов). Возвращает деревце
	 * [<начальный индекс, конечный индекс>, ..]
	 * 
	 * @param dataAr
	 * @param holeMinSize
	 */
	public static TreeMap getHoles_AsIntArIndxs(int[] dataAr, int holeMinSize)
	{
		TreeMap retTree = new TreeMap();
		try
		{
			// Maps group number to a Vector of consecutive block numbers; it starts with one empty
			// group so lastKey always works, and a new group opens whenever a matching block does
			// not directly follow the last one.
			TreeMap groupsTree = new TreeMap();
			groupsTree.put(new Integer(groupsTree.size()), new Vector());

			// Only whole blocks are scanned: with length 10 and holeMinSize 4 there are 2 blocks,
			// and elements 8 and 9 are never checked. holeMinSize 0 throws ArithmeticException
			// here, which the catch turns into an empty result.
			int val = 0, startPNbr = 0, endPNbr = 0, partsCnt = dataAr.length / holeMinSize;
			int cnt = 0;
			for(int i = 0; i < partsCnt; i++)
			{
				val = 0;
				for(int j = 0; j < holeMinSize; j++)
				{
					// ORing a block's values gives zero only when every value in it is zero.
					val |= dataAr[cnt];
					cnt++;
				}

				if(val == 0)
				{
					Vector v = (Vector) groupsTree.get(groupsTree.lastKey());
					if(v.size() == 0)
						v.addElement(new Integer(i));
					else
					{
						// The block joins the current run only when it is the next block number;
						// for example, after blocks 1 and 2, block 4 starts a new group.
						if(i - ((Integer) v.get(v.size() - 1)).intValue() == 1)
							v.addElement(new Integer(i));
						else
						{
							Vector nextV = new Vector();
							nextV.addElement(new Integer(i));
							groupsTree.put(new Integer(groupsTree.size()), nextV);
						}
					}
				}
			}

			// Empty groups (left when no block matched) produce no entry. A run of blocks s..e
			// becomes start s*holeMinSize and end (e+1)*holeMinSize; for example, holeMinSize 4
			// with zero blocks 1, 2 and 4 gives {4→12, 16→20}.
			Collection col = groupsTree.values();
			Iterator iter = col.iterator();
			while(iter.hasNext())
			{
				Vector runV = (Vector) iter.next();
				if(runV.size() == 1)
				{
					val = ((Integer) runV.get(0)).intValue() * holeMinSize;
					int holeEnd = val + holeMinSize;
					retTree.put(new Integer(val), new Integer(holeEnd));
				}
				else if(runV.size() > 1)
				{
					startPNbr = ((Integer) runV.get(0)).intValue();
					endPNbr = ((Integer) runV.get(runV.size() - 1)).intValue();

					val = startPNbr * holeMinSize;
					int holeEnd = (endPNbr * holeMinSize) + holeMinSize;
					retTree.put(new Integer(val), new Integer(holeEnd));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return retTree;
	}

	/**
	 * Установка позиций (от < до >) (возвращается массив целочисленных значений) по средним значениям элементов,
	 * находящихся в массиве
	 * 
	 * @param dataAr
	 * @param holeMinSize
	 * @param limIntValue
	 */
	public static TreeMap getHoles_AsIntArIndxs(int[] dataAr, int holeMinSize, int limIntValue)
	{
		TreeMap retTree = new TreeMap();
		try
		{
			TreeMap groupsTree = new TreeMap();
			groupsTree.put(new Integer(groupsTree.size()), new Vector());

			int startPNbr = 0, endPNbr = 0, partsCnt = dataAr.length / holeMinSize;
			int cnt = 0;
			double testVal = 0;
			// Summing absolute values in a long keeps the block total from overflowing int before
			// the average is taken.
			long value = 0;
			for(int i = 0; i < partsCnt; i++)
			{
				value = 0;
				for(int j = 0; j < holeMinSize; j++)
				{
					value += Math.abs(dataAr[cnt]);
					cnt++;
				}

				testVal = ((double) value) / holeMinSize;
				// A block is quiet when its mean absolute value is at most limIntValue; for
				// example, [3,-5,0,2] sums to 10 and averages 2.5, so it passes a limit of 3 but
				// not 2.
				if(testVal <= limIntValue)
				{
					Vector v = (Vector) groupsTree.get(groupsTree.lastKey());
					if(v.size() == 0)
						v.addElement(new Integer(i));
					else
					{
						if(i - ((Integer) v.get(v.size() - 1)).intValue() == 1)
							v.addElement(new Integer(i));
						else
						{
							Vector nextV = new Vector();
							nextV.addElement(new Integer(i));
							groupsTree.put(new Integer(groupsTree.size()), nextV);
						}
					}
				}
			}

			// Runs are turned into index ranges exactly as in the zero-only overload.
			Iterator iter = groupsTree.values().iterator();
			while(iter.hasNext())
			{
				Vector runV = (Vector) iter.next();
				int val;
				if(runV.size() == 1)
				{
					val = ((Integer) runV.get(0)).intValue() * holeMinSize;
					int holeEnd = val + holeMinSize;
					retTree.put(new Integer(val), new Integer(holeEnd));
				}
				else if(runV.size() > 1)
				{
					startPNbr = ((Integer) runV.get(0)).intValue();
					endPNbr = ((Integer) runV.get(runV.size() - 1)).intValue();

					val = startPNbr * holeMinSize;
					int holeEnd = (endPNbr * holeMinSize) + holeMinSize;
					retTree.put(new Integer(val), new Integer(holeEnd));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return retTree;
	}

	/**
	 * Конвертирование в миллисекунды
	 * 
	 * @param holeTree
	 * @param oneWave
	 * @return
	 */
	public static TreeMap convertToTime_MS(TreeMap holeTree, OneWave oneWave)
	{
		TreeMap retTree = null;
		try
		{
			retTree = new TreeMap();
			Set set = holeTree.entrySet();
			Iterator iter = set.iterator();
			while(iter.hasNext())
			{
				Map.Entry me = (Map.Entry) iter.next();
				Integer start = (Integer) me.getKey();
				Integer end = (Integer) me.getValue();

				// Element index times two gives a byte offset, which is divided by bytes per
				// second and scaled to ms; with nAvgBytesPerSec 88200, index 44100 gives 1000 ms.
				float startMs = (float) (start.intValue() * 2.0) / (float) oneWave.getWaveInfo().nAvgBytesPerSec * 1000f;
				float endMs = (float) (end.intValue() * 2.0) / (float) oneWave.getWaveInfo().nAvgBytesPerSec * 1000f;

				// Both ends are truncated to whole ms; if two starts truncate to the same value,
				// the later entry replaces the earlier one.
				retTree.put(new Integer((int) startMs), new Integer((int) endMs));
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
			// Unlike the other methods, a failure here returns null rather than an empty or
			// partial map.
			retTree = null;
		}

		return retTree;
	}

	/**
	 * Создание отдельных аудио-фрагментов. Возвращает количество созданных файлов.
	 * 
	 * @param dataAr
	 * @param holesTreeAsIntValues
	 *            деревце, полученное путем анализа [<startHole, endhole>, <startHole, endhole>, ..]
	 * @param oneWave
	 * @param minFragmentSizeMS
	 *            минимальный размер создаваемых файлов
	 * @param folderTarget
	 *            outdir
	 * @param isDeleteOnExit
	 * @return
	 */
	public int createBigFragments(int[] dataAr, TreeMap holesTreeAsIntValues, OneWave oneWave, int minFragmentSizeMS,
			String folderTarget, boolean isDeleteOnExit)
	{
		int bigFragCnt = 0;
		try
		{
			// Clearing first means the path list reflects only this call.
			bigFragsPathsV.clear();
			File test = new File(folderTarget);
			if(!test.isDirectory())
				test.mkdirs();

			// Returns -1 when the folder neither exists nor can be created.
			if(!test.isDirectory())
				return -1;

			// The boundary list is 0, then each hole's start and end, then the array length.
			// Consecutive pairs alternate between sound and hole. Pairs that start at a hole start,
			// and the empty pair after a hole at the very end, are skipped.
			Vector v = new Vector();
			v.addElement(new Integer(0));
			Set set = holesTreeAsIntValues.entrySet();
			Iterator iter = set.iterator();
			while(iter.hasNext())
			{
				Map.Entry me = (Map.Entry) iter.next();
				Object key = me.getKey();
				Object val = me.getValue();
				v.addElement(key);
				v.addElement(val);
			}
			v.addElement(new Integer(dataAr.length));

			// Every adjacent pair is tried, not every second one. For example, holes {4→12, 16→20}
			// in 20 elements give boundaries 0,4,12,16,20,20: (0,4) and (12,16) are written,
			// (4,12) and (16,20) start at a hole key and are skipped, and (20,20) is empty.
			for(int i = 0; i < v.size(); i++)
			{
				if(!(i + 1 < v.size()))
					continue;

				int startIndex = ((Integer) v.get(i)).intValue();
				int endIndex = ((Integer) v.get(i + 1)).intValue();
				int dataSize = endIndex - startIndex;

				// Fragment length in ms uses the same two-bytes-per-element conversion as
				// convertToTime_MS and is truncated before it is compared with minFragmentSizeMS.
				int msSize = (int) ((float) (dataSize * 2.0) / (float) oneWave.getWaveInfo().nAvgBytesPerSec * 1000f);
				boolean isLongEnough = dataSize > 0 & msSize >= minFragmentSizeMS;
				if(!holesTreeAsIntValues.containsKey(new Integer(startIndex)) & isLongEnough)
				{
					// The counter is bumped before naming, so the first file is numbered 1.
					bigFragCnt++;

					int[] fragDataAR = new int[dataSize];
					int cnt = 0;
					for(int j = startIndex; j < endIndex; j++)
					{
						fragDataAR[cnt] = dataAr[j];
						cnt++;
					}

					String fragmName = folderTarget + System.getProperty("file.separator") + bigFragmPref + "" + bigFragCnt + ".wav";
					fragmName = free.getFreeNoRepeat(fragmName);
					bigFragsPathsV.addElement(fragmName);
					if(isDeleteOnExit)
						new File(fragmName).deleteOnExit();

					GroupWaves.writeDataAr_ToWave(fragDataAR, oneWave, fragmName);
				}
			}
		}
		catch(Exception e)
		{
			// On any exception the count becomes 0, though files already written stay on disk and
			// their paths stay in bigFragsPathsV.
			bigFragCnt = 0;
			e.printStackTrace();
		}

		return bigFragCnt;
	}

	/**
	 * @param dataAr
	 * @param holesTreeAsIntValues
	 * @param oneWave
	 * @param minFragmentSizeMS
	 * @return
	 */
	public static TreeMap getBigFragmentsIndxs(int[] dataAr, TreeMap holesTreeAsIntValues, OneWave oneWave, int minFragmentSizeMS)
	{
		// Uses the same boundary walk and length test as createBigFragments, but only returns the
		// selected start→end-exclusive ranges and touches no files or instance state.
		TreeMap retTree = new TreeMap();
		try
		{
			Vector v = new Vector();
			v.addElement(new Integer(0));
			Set set = holesTreeAsIntValues.entrySet();
			Iterator iter = set.iterator();
			while(iter.hasNext())
			{
				Map.Entry me = (Map.Entry) iter.next();
				Object key = me.getKey();
				Object val = me.getValue();
				v.addElement(key);
				v.addElement(val);
			}
			v.addElement(new Integer(dataAr.length));

			for(int i = 0; i < v.size(); i++)
			{
				if(!(i + 1 < v.size()))
					continue;

				int startIndex = ((Integer) v.get(i)).intValue();
				int endIndex = ((Integer) v.get(i + 1)).intValue();
				int dataSize = endIndex - startIndex;

				int msSize = (int) ((float) (dataSize * 2.0) / (float) oneWave.getWaveInfo().nAvgBytesPerSec * 1000f);
				boolean isLongEnough = dataSize > 0 & msSize >= minFragmentSizeMS;
				if(!holesTreeAsIntValues.containsKey(new Integer(startIndex)) & isLongEnough)
					retTree.put(new Integer(startIndex), new Integer(endIndex));
			}
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}

		return retTree;
	}

	public String getBigFragmPref()
	{
		return bigFragmPref;
	}

	public void setBigFragmPref(String bigFragmPref)
	{
		this.bigFragmPref = bigFragmPref;
	}

	public Vector getBigFragsPathsV()
	{
		return bigFragsPathsV;
	}
}
