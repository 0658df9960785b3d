/*
 * Holds three timed segments read from a ByteCursor and looks up a segment field by time. read
 * stores each segment's end as a running total of byte durations. valueAt returns a field of the
 * first segment whose end lies after the given time, so it needs read to have run; until then
 * every end is 0.
 */
package unnamed;

public final class Wave {

    public int start[];
    public int duration;
    private int end[];
    private int mode[];
    public int value[];
    private int flagA[];
    private int flagB[];
    public int step[];
    private int offset[];
    private int extra[];
    public int accumulated;
    public int totalDuration;
    public int fixed[];

    /**
     * count is not used; every segment array has three slots, and fixed starts at -1 for each.
     */
    public Wave(int count) {
        this.start = new int[3];
        this.end = new int[3];
        this.mode = new int[3];
        this.value = new int[3];
        this.flagA = new int[3];
        this.flagB = new int[3];
        this.step = new int[3];
        this.offset = new int[3];
        this.extra = new int[3];
        this.fixed = new int[]{
            -1, -1, -1
        };
    }

    /**
     * Fields with no store are still read so the cursor stays aligned. Durations 4, 0 and 6 give
     * ends 4, 4 and 10 and a duration of 10; fixed takes the value only of segments with nonzero
     * duration.
     */
    public final boolean read(ByteCursor dr) {
        dr.readInt(2);
        this.accumulated = 0;
        for (int i = 0; i < 3; i++) {
            this.start[i] = dr.readByte();
            int dur = dr.readByte();
            this.end[i] = dur + this.accumulated;
            this.accumulated = this.end[i];
            this.mode[i] = dr.readInt(4);
            dr.readInt(2);
            dr.readInt(2);
            dr.readInt(2);
            
            dr.readByte();
            this.value[i] = dr.readByte();
            this.flagA[i] = dr.readInt(1);
            this.flagB[i] = dr.readInt(1);
            this.step[i] = dr.readByte();
            this.offset[i] = dr.readByte();
            this.extra[i] = dr.readByte();
            if (dur != 0) {
                this.fixed[i] = this.value[i];
            }
        }
        this.duration = this.accumulated;
        this.totalDuration = this.duration;
        
        return true;
    }

    /**
     * With ends 4, 4 and 10, times 0 to 3 pick segment 0 and times 4 to 9 pick segment 2, skipping
     * the empty one; time 10 or later, or an unknown key, gives -1. Key 3 reads flagB and key 5
     * reads flagA.
     */
    public final int valueAt(int time, int key) {
        for (int i = 0; i < 3; i++) {
            if (time < this.end[i]) {
                switch (key) {
                    case 0:
                        return this.start[i];
                    case 1:
                        return this.mode[i];
                    case 2:
                        return this.value[i];
                    case 3:
                        return this.flagB[i];
                    case 4:
                        return this.extra[i];
                    case 5:
                        return this.flagA[i];
                    case 6:
                        return this.step[i];
                    case 7:
                        return this.offset[i];
                }
                return -1;
            }
        }
        return -1;
    }

    static {
        Logger.getInstance();
    }
}
