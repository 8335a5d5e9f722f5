/*
 * Keeps a set of QFields items in two lists: a small working list that addElement fills first, up
 * to smallFixedSize, and a big reserve list that takes the rest. Items are rotated between the two
 * lists as answers are judged. downFromSmall_ToSmall moves the front item to the small list's end
 * and lowers its rightCnt, while downFromSmall_ToBig raises it and swaps it with an item from the
 * big list, counting swaps until isEnd holds. Each step reports an Integer event code from the
 * EVENT_ constants to Observers. reset redistributes all items by ascending id, and the
 * control-tree methods turn the rightCnt values and replaced items into id-keyed results.
 */
package torleza.hanayaka.hikari.movingtarget;

import gloria.array.RndCurPosExt;

import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.TreeMap;

public class DoubleRotation extends Observable {
    final String LOG_TAG = "myLogs";

    /**
     * Capacity of the small list, checked only when an item is added, so changing it moves no
     * existing item until the next reset re-adds everything.
     */
    private int smallFixedSize = 5;
    private RndCurPosExt bigCurPos = new RndCurPosExt();
    private RndCurPosExt smallCurPos = new RndCurPosExt();

    /**
     * Old items displaced by replaceQfld, keyed by id; neither clear nor reset empties it, so
     * their ids stay in getAnswerTrueControlTree.
     */
    private TreeMap<Integer, QFields> skipTree = new TreeMap();
    /**
     * Swaps done by downFromSmall_ToBig since the last end of rotation, clear or reset.
     */
    private int count = 0;
    private int testTarget = 1;
    /**
     * Least rightCnt an item needs to appear in getAnswerTrueControlTree.
     */
    private int positiveMinimumAns = POSITIVE_MIN_RIGHT_ANS_3;

    public static final int EVENT_RESET = 0;
    public static final int EVENT_DOWN_FROM_SM_TO_SM = 1;
    public static final int EVENT_DOWN_FROM_SM_TO_BIG = 2;
    public static final int EVENT_END_OF_ROTATION = 3;

    public static final int POSITIVE_MIN_RIGHT_ANS_1 = 1;
    public static final int POSITIVE_MIN_RIGHT_ANS_2 = 2;
    public static final int POSITIVE_MIN_RIGHT_ANS_3 = 3;

    private int type = -1;

    private boolean israndomFromBig = false;


    private String firstLanguage_hexId = "09";
    private String secondLanguage_hexId = "19";


    public static void main(String args[]) {

    }

    /**
     * Skips an item equal to one already held, then fills the small list before the big one; the
     * total size is returned even when nothing was added. With smallFixedSize 5, seven distinct
     * items leave five in the small list and two in the big one.
     */
    public int addElement(QFields element) {

        //если ещё не существует
        if (hasElement(element) == false) {
            if (smallCurPos.size() < getSmallFixedSize())
                smallCurPos.addElement(element);
            else
                bigCurPos.addElement(element);
        }
        return (bigCurPos.size() + smallCurPos.size());
    }


    /**
     * Goes through addElement, so items already held are skipped and the small capacity is
     * respected.
     */
    public void combine(DoubleRotation doubleRotation) {

        RndCurPosExt rndCurPosExt = doubleRotation.getAll();
        for (int i = 0; i < rndCurPosExt.size(); i++) {

            QFields field = (QFields) rndCurPosExt.get(i);
            this.addElement(field);
        }

    }


    /**
     * Reads at the small list's current position, not its front, and gives null when the small
     * list is empty.
     */
    public Object getNext() {

        return (smallCurPos.size() > 0) ? smallCurPos.get(smallCurPos.getCurPosition()) : null;

    }



    public void clear() {

        bigCurPos.clear();
        smallCurPos.clear();
        count = 0;

    }

    public void downFromSmall_ToSmall() {

        try {
            // With one item there is nothing to rotate, so rightCnt stays and no event is sent.
            // Example: small list [A, B, C] with A at rightCnt 0 becomes [B, C, A] with A at -1.
            if (smallCurPos.size() > 1) {
                Object firstObj = smallCurPos.get(0);
                QFields qFields = (QFields) firstObj;
                qFields.setRightCnt(qFields.getRightCnt() - 1);
                // The item is read before removal so the same object can be appended to the end.
                smallCurPos.remove(0);
                smallCurPos.addElement(firstObj);
                setChanged();
                notifyObservers(EVENT_DOWN_FROM_SM_TO_SM);
            }

        } catch (Exception er) {
            // A failure, including one thrown by an observer, is printed and not passed to the
            // caller.
            er.printStackTrace();
        }

    }



    //Перемещает первый элемент в конец малого массива без учёта ошибки
    public void downFromSmall_ToSmallNoErr() {

        try {
            // Same move as downFromSmall_ToSmall, but rightCnt is left unchanged; with one item
            // nothing moves and no event is sent.
            if (smallCurPos.size() > 1) {
                Object firstObj = smallCurPos.get(0);
                smallCurPos.remove(0);
                smallCurPos.addElement(firstObj);
                setChanged();
                notifyObservers(EVENT_DOWN_FROM_SM_TO_SM);
            }

        } catch (Exception er) {
            er.printStackTrace();
        }

    }


    public void downFromSmall_ToBig() {

        try {
            // Both lists must hold items for a swap; otherwise no counts change, but the end check
            // below still runs.
            boolean bothNotEmpty = (bigCurPos.size() > 0) & (smallCurPos.size() > 0);

            if (bothNotEmpty) {

                Object firstObjSmall = smallCurPos.get(0);
                QFields qFields = (QFields) firstObjSmall;
                // Moving to the big list counts as a right answer for the front small item.
                qFields.setRightCnt(qFields.getRightCnt() + 1);
                if (!isRandomFromBig()) {
                    // Fixed order: the big list's front item enters the small list's end and the
                    // small front item goes to the big list's end, so both lists keep their sizes.
                    Object firstObjBig = bigCurPos.get(0);
                    smallCurPos.remove(0);
                    bigCurPos.remove(0);
                    bigCurPos.addElement(firstObjSmall);
                    count++;
                    smallCurPos.addElement(firstObjBig);
                } else {
                    // Random order: the big item is taken from the position setRandomPosition
                    // leaves as current, and it is read before removal so that index still names
                    // it.
                    bigCurPos.setRandomPosition();
                    Object firstObjBig = bigCurPos.get(bigCurPos.getCurPosition());
                    smallCurPos.remove(0);
                    bigCurPos.remove(bigCurPos.getCurPosition());
                    bigCurPos.addElement(firstObjSmall);
                    count++;
                    smallCurPos.addElement(firstObjBig);
                }
            }


            // Checked even when no swap happened: with both lists empty the total is 0 and count 0
            // > -1, so EVENT_END_OF_ROTATION is sent at once.
            if (isEnd()) {
                count = 0;
                setChanged();
                notifyObservers(EVENT_END_OF_ROTATION);
            } else {
                setChanged();
                notifyObservers(EVENT_DOWN_FROM_SM_TO_BIG);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    /**
     * True once count reaches the total size; with 7 items the seventh swap ends the rotation,
     * after which count returns to 0.
     */
    public boolean isEnd() {
        return (count > (getTotalSize() - 1));
    }

    /**
     * Items are keyed by id in a TreeMap, which orders them ascending and keeps one item per id,
     * the later one from getAll, so a big-list item wins over a small-list one with the same id.
     * Re-adding in that order puts the lowest ids in the small list: ids 7, 3, 9 with
     * smallFixedSize 2 give small [3, 7] and big [9].
     */
    public void reset() {

        count = 0;
        try {

            RndCurPosExt allFields = getAll();

            TreeMap<Integer, QFields> sortTree = new TreeMap<Integer, QFields>();

            for (int i = 0; i < allFields.size(); i++) {
                QFields qFields = (QFields) allFields.get(i);
                sortTree.put(qFields.getId(), qFields);
            }
            smallCurPos.clear();
            bigCurPos.clear();

            Collection<QFields> col = sortTree.values();
            Iterator<QFields> iter = col.iterator();

            while (iter.hasNext()) {
                QFields qFields = iter.next();
                addElement(qFields);
            }

            // Both current positions go back to the front after the lists are rebuilt.
            smallCurPos.setCurPosition(0);
            bigCurPos.setCurPosition(0);

            setChanged();
            notifyObservers(EVENT_RESET);

        } catch (Exception er) {
            er.printStackTrace();
        }


    }


    public int getTotalSize() {
        return smallCurPos.size() + bigCurPos.size();
    }

    public int getSmallFixedSize() {
        return smallFixedSize;
    }

    public void setSmallFixedSize(int smallFixedSize) {
        this.smallFixedSize = smallFixedSize;
    }

    public RndCurPosExt getBigCurPos() {
        return bigCurPos;
    }

    public void setBigCurPos(RndCurPosExt bigCurPos) {
        this.bigCurPos = bigCurPos;
    }

    public RndCurPosExt getSmallCurPos() {
        return smallCurPos;
    }

    public void setSmallCurPos(RndCurPosExt smallCurPos) {
        this.smallCurPos = smallCurPos;
    }


    public int getTestType() {
        return type;
    }

    public void setTestType(int type) {
        this.type = type;
    }

    public static final transient String TEST_EXT = "dblrot";
    public static final transient String TEST_PREF = "test_";
    /**
     * Resolved once, when the class loads, to a dblrot_tests folder inside the working directory.
     */
    public static final transient String TEST_DIR = System.getProperty("user.dir") + System.getProperty("file.separator") + "dblrot_tests";


    public int getTestTarget() {
        return testTarget;
    }

    public void setTestTarget(int testTarget) {

        this.testTarget = testTarget;

    }


    /**
     * Builds a new list with the small items first, then the big ones; hasElement, reset, combine
     * and the control trees all read it, so this order decides which duplicate reset keeps.
     */
    public RndCurPosExt getAll() {
        RndCurPosExt retVal = new RndCurPosExt();

        int i;
        for (i = 0; i < smallCurPos.size(); i++)
            retVal.addElement(smallCurPos.get(i));
        for (i = 0; i < bigCurPos.size(); i++)
            retVal.addElement(bigCurPos.get(i));

        return retVal;

    }


    /**
     * Replaces the first item with this id in the small list and the first in the big list, so an
     * id present in both is replaced in both; each displaced item is recorded in skipTree.
     */
    public void replaceQfld(long id, QFields qFields) {

        try {
            int i;
            for (i = 0; i < smallCurPos.size(); i++) {

                QFields curQFields = (QFields) smallCurPos.get(i);

                if (curQFields.getId() == id) {

                    smallCurPos.set(i, qFields);

                    //Добавление в список пропущенных
                    skipTree.put(curQFields.getId(), curQFields);

                    break;
                }
            }

            for (i = 0; i < bigCurPos.size(); i++) {

                QFields curQFields = (QFields) bigCurPos.get(i);

                if (curQFields.getId() == id) {

                    bigCurPos.set(i, qFields);

                    //Добавление в список пропущенных
                    skipTree.put(curQFields.getId(), curQFields);

                    return;
                }

            }

        } catch (Exception er) {
            er.printStackTrace();
        }

    }


    /**
     * Removes at most one item with this id from each list.
     */
    public void deleteOject(long id) {

        try {
            int i;
            for (i = 0; i < smallCurPos.size(); i++) {

                QFields curQFields = (QFields) smallCurPos.get(i);

                if (curQFields.getId() == id) {

                    smallCurPos.remove(i);

                    break;
                }
            }

            for (i = 0; i < bigCurPos.size(); i++) {

                QFields curQFields = (QFields) bigCurPos.get(i);

                if (curQFields.getId() == id) {

                    bigCurPos.remove(i);

                    return;
                }
            }

        } catch (Exception er) {
            er.printStackTrace();
        }

    }


    /**
     * Linear scan using QFields.equals over a fresh combined list, so each addElement call costs a
     * pass over all items.
     */
    public boolean hasElement(QFields qFields) {

        boolean retVal = false;

        RndCurPosExt retAll = getAll();

        for (int i = 0; i < retAll.size(); i++) {
            QFields qf = (QFields) retAll.get(i);
            if (qf.equals(qFields)) {
                retVal = true;
                break;
            }
        }

        return retVal;

    }

    public String getSecondLanguage_hexId() {
        return secondLanguage_hexId;
    }

    public void setSecondLanguage_hexId(String secondLanguage_hexId) {
        this.secondLanguage_hexId = secondLanguage_hexId;
    }

    public String getFirstLanguage_hexId() {
        return firstLanguage_hexId;
    }

    public void setFirstLanguage_hexId(String firstLanguage_hexId) {
        this.firstLanguage_hexId = firstLanguage_hexId;
    }


    public int getCount() {
        return count;
    }


    /**
     * Ids whose rightCnt is at least positiveMinimumAns, mapped to that count; with the default of
     * 3 an item at 3 is in and one at 2 is out. Skipped items are put afterwards with the value
     * 10, overriding any count for the same id.
     */
    public TreeMap<Integer, Integer> getAnswerTrueControlTree() {
        TreeMap<Integer, Integer> answerTrueControlTree = new TreeMap();

        RndCurPosExt allCurPos = getAll();

        for (int i = 0; i < allCurPos.size(); i++) {
            QFields qFld = (QFields) allCurPos.get(i);

            if (qFld.getRightCnt() >= getPositiveMinimumAns())
                answerTrueControlTree.put(qFld.getId(), qFld.getRightCnt());

        }

        Collection<QFields> col = skipTree.values();

        Iterator<QFields> iter = col.iterator();
        while (iter.hasNext()) {
            QFields skQfld = iter.next();
            answerTrueControlTree.put(skQfld.getId(), 10);
        }

        return answerTrueControlTree;
    }

    //for DEBUG
    public TreeMap<Integer, Integer> getAnswerTrueControlTree_DEBUG() {
        // Every held id maps to 1000 regardless of rightCnt; skipped items are not added.
        TreeMap<Integer, Integer> answerTrueControlTree = new TreeMap();

        RndCurPosExt allCurPos = getAll();

        for (int i = 0; i < allCurPos.size(); i++) {
            QFields qFld = (QFields) allCurPos.get(i);

            answerTrueControlTree.put(qFld.getId(), 1000);

        }

        return answerTrueControlTree;
    }

    /**
     * Ids with a negative rightCnt, which happens when downFromSmall_ToSmall has lowered an item
     * more times than downFromSmall_ToBig raised it.
     */
    public TreeMap<Integer, Integer> getAnswerFalseControlTree() {
        TreeMap<Integer, Integer> answerFalseControlTree = new TreeMap();

        RndCurPosExt allCurPos = getAll();

        for (int i = 0; i < allCurPos.size(); i++) {
            QFields qFld = (QFields) allCurPos.get(i);
            if (qFld.getRightCnt() < 0)
                answerFalseControlTree.put(qFld.getId(), qFld.getRightCnt());
        }

        return answerFalseControlTree;
    }

    public int getPositiveMinimumAns() {
        return positiveMinimumAns;
    }

    public void setPositiveMinimumAns(int positiveMinimumAns) {
        this.positiveMinimumAns = positiveMinimumAns;
    }

    public boolean isRandomFromBig() {
        return israndomFromBig;
    }

    public void setRandomFromBig(boolean israndomFromBig) {
        this.israndomFromBig = israndomFromBig;
    }


    /**
     * True if any item has JPEG bytes; any exception ends the scan with false.
     */
    public boolean hasPics() {
        try {

            RndCurPosExt curPosExt = getAll();

            for (int i = 0; i < curPosExt.size(); i++) {

                QFields qfld = (QFields) curPosExt.get(i);

                if (qfld.getJpegBytes() != null)
                    return true;
            }

        } catch (Exception e) {
        }

        return false;
    }


}
