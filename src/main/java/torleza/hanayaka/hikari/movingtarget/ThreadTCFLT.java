/*
 * A Thread carrying one boolean flag, false until set, and no run method of its own.
 */
package torleza.hanayaka.hikari.movingtarget;

public class ThreadTCFLT extends Thread
{
    private boolean recrFlag = false;

    public boolean isRecrFlag() {
        return recrFlag;
    }

    public void setRecrFlag(boolean recrFlag) {
        this.recrFlag = recrFlag;
    }
}
