package torleza.hanayaka.hikari.movingtarget;

import gloria.array.Duet;
import gloria.array.RndCurPosExt;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

// Случайно выделяет из предложения некотророе количество слов, остальные будут пропущены (заменяются *****),
// их надо будет угадать. Для дерусификатора это "редуцирование" фразы
public class SentencePieces
{
	public static final int DEFAULT_SMALL_TREE_SIZE = 3;
	// Слова базового предложения, кроме малого под-набора, замещаются этим значением
	public static final String X_VALUE = "***";
	  
	private Random rnd = new Random();
	private String sentence = null;
	// Это основное предложение (ключ - порядковый номер, а затем само слово)
	private TreeMap<Integer,String> baseTree = new TreeMap<Integer,String>();
	// Это выделенные слова (количество smallSize), они будут вводиться с клавиатуры и сравниваться
	// с аналогичными в baseTree
	private TreeMap<Integer,String> smallTree = new TreeMap<Integer,String>(); 
	private int smallSize = DEFAULT_SMALL_TREE_SIZE;
	private String baseWord = "";
	DERUSletters dlet = new DERUSletters();
	
	// smallSize= 0 - по умолчанию
	public SentencePieces( String sentence, int smallSize, String baseWord)
	{
		this.sentence = sentence;
		// A smallSize of 0 or less keeps DEFAULT_SMALL_TREE_SIZE (3); all splitting happens here
		// in the constructor.
		if( smallSize > 0) this.smallSize = smallSize;
		this.baseWord = baseWord;
		create();
	}
	
	private void create()
	{
		try
		{
			baseTree.clear();
			smallTree.clear();
			int baseWordNbr = -1;
			
			// Splits on spaces only, so punctuation stays on the word ("cat," never matches
			// baseWord "cat"); keys run 0..n-1 in word order.
			StringTokenizer st = new StringTokenizer( sentence, " ");
			int cnt = 0;
			while( st.hasMoreTokens())
			{
				String tk = st.nextToken();
				baseTree.put(cnt, tk);
				// если это слово и так попало в набор - то все хорошо, оно там не дублируется и не
				// отыскивается еще раз в предложении
				if( tk.toLowerCase().equals( baseWord.toLowerCase()))
				{
					// If baseWord occurs more than once, the last occurrence is the one masked.
					baseWordNbr = cnt;
				}
				cnt++;
			}
			// Clamp so the loop can finish; a 2-word sentence with smallSize 3 asks for 2. An
			// empty sentence clamps to 0, so nextInt(0) is never reached.
			if( smallSize > baseTree.size()) smallSize = baseTree.size();
			
			// слово попало в небольшое дерево
			if( baseWordNbr != -1)
			{
				// Stores baseWord as passed, not the sentence's spelling, and it counts toward
				// smallSize.
				smallTree.put(baseWordNbr, baseWord);
				baseTree.put( baseWordNbr, X_VALUE);
			}
			// 1 маловероятна - но все-таки слова в предложении могут и повторяться
			// 2 может вылететь исключение по зацикливанию (при большом повторении слов в фразе этот цикл
			// никогыа не остановится и потеря времени)
			// Для безопастности - задан максимум итераций
			Vector<String> wordsV = new Vector<String>();
			// At most 101 picks are tried, so smallTree can end smaller than smallSize when the
			// sentence has too few distinct eligible words.
			for( int iterCnt=0; smallTree.size() < smallSize && iterCnt <= 100; )
			{
				// rnd.nextInt(n) returns a num between 0 and (n-1)
				// 10 слов в диапазоне 0-9
				iterCnt++;
				int rndVal = rnd.nextInt( baseTree.size());
				if( smallTree.containsKey( rndVal)){continue;}
				
				String word = baseTree.get( rndVal);

				// Repeated words are picked at most once; this check is case-sensitive, unlike the
				// baseWord match above.
				if( wordsV.contains( word)) continue;
				// не включается само слово базового набора, а также оперделитель "\"
				if( word.equals( baseWord)) continue;
				if( word.equals( "/")) continue; // interval
				if( word.equals( "\\")) continue; 
				// только рус. буквы  - не пропускаем (нет необходимости угадывать русское слово
				// по новому - если в него уже введено русское предложение
				if( dlet.isRusByWhole(word)) continue;
					
				// The word moves under the same key: smallTree gets the text and baseTree gets
				// X_VALUE, so a guess can be checked by key.
				smallTree.put(rndVal, word);
				baseTree.put( rndVal, X_VALUE);
				wordsV.addElement( word);// чтобы слова не повторялись (могут как повторяться в предложении)
			}// for  small set
		}
		catch( Exception er)
		{
			// After an exception, both trees keep whatever was filled so far.
			er.printStackTrace();
		}
	}

	public TreeMap<Integer, String> getBaseTree()
	{
		return baseTree;
	}

	public TreeMap<Integer, String> getSmallTree()
	{
		return smallTree;
	}
	// Смалл-дерево перемешивает и возвращает Duet-набор в случайном порядке
	public Vector<Duet> smallToRandom()
	{
		Vector<Duet> retVal = new Vector<Duet> ();
		try
		{
			Set<Map.Entry<Integer, String>> set = getSmallTree().entrySet();
			Iterator<Map.Entry<Integer, String>> iter = set.iterator();
			
			// Все элементы Smallset запихиваются в массив, причем они в нем перемешиваются
			// благодаря использванию RndCurPoses
			RndCurPosExt rndCurPosExt = new RndCurPosExt();
			// Составление листбоксовых элементов (ключ, слово)
			while( iter.hasNext())
			{
				Map.Entry<Integer, String> me = iter.next();
				Integer key = me.getKey();
				String word = me.getValue();
				Duet duet = new Duet();
				// Object_1 is the key in baseTree, so each shuffled word can be matched back to
				// its place.
				duet.Object_1 = key;
				duet.Object_2 = word;
				rndCurPosExt.addElement(duet);
			}
			rndCurPosExt.setCurPosition(0);
			
			while( !rndCurPosExt.isTopVector())
			{
				rndCurPosExt.setRandomPosition();
				retVal.addElement((Duet)rndCurPosExt.get(rndCurPosExt.getCurPosition()));
			}
		}
		catch( Exception er){er.printStackTrace();}
		
		return retVal;
	}
	// Возвращается предложение на языке, с которого дерусифицировали.
	// Возвращение общей фразы осуществляется за счет базового дерева
	// с замененнми случайно выделенными и убранными оттуда словами
	public String getSentenceFromBaseTree()
	{
		Set<Map.Entry<Integer, String>> set = getBaseTree().entrySet();
		Iterator<Map.Entry<Integer, String>> iter = set.iterator();
		StringBuffer sb = new StringBuffer();
		while( iter.hasNext())
		{
			Map.Entry<Integer, String> me = iter.next();
			String word = me.getValue();
			// Words are rejoined with single spaces, so runs of spaces in the source collapse and
			// masked words show as ***.
			sb.append(word+" ");
		}
		
		return sb.toString().trim();
	}
}
