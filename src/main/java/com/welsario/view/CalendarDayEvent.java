/*
 * Holds one calendar day marker: a time, a colour, optional text and a drawing type, which is one
 * of none, stroke circle, full circle or tips circle. Only the type can change after construction.
 * Equality and hashing use time and colour alone, so events that differ only in text or type are
 * equal.
 */
package com.welsario.view;

public class CalendarDayEvent {
    private final long timeInMillis;
    private final int color;
    private final String text;

    public static final int TYPE_NULL           = 0;
    public static final int TYPE_STROKE_CIRCLE  = 17;
    public static final int TYPE_FULL_CIRCLE  = 18;
    public static final int TYPE_TIPS_CIRCLE  = 19;

    /**
     * Defaults to TYPE_NULL; only the four-argument constructor or setEvenType changes it.
     */
    private int evenType = TYPE_NULL;

    public CalendarDayEvent(long timeInMillis, int color) {
        this.timeInMillis = timeInMillis;
        this.color = color;
        this.text = null;
    }

    public CalendarDayEvent(long timeInMillis, int color, String text) {
        this.timeInMillis = timeInMillis;
        this.color = color;
        this.text = text;
    }

    /**
     * Takes text before colour, unlike the three-argument constructor.
     */
    public CalendarDayEvent(long timeInMillis,String text,int color,int eventType){
        this.timeInMillis = timeInMillis;
        this.color = color;
        this.text = text;
        this.evenType = eventType;
    }

    public int getEvenType() {
        return evenType;
    }

    public void setEvenType(int evenType) {
        this.evenType = evenType;
    }

    public String getText() {
        return text;
    }
    public long getTimeInMillis() {
        return timeInMillis;
    }
    public int getColor() {
        return color;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CalendarDayEvent event = (CalendarDayEvent) o;

        if (color != event.color) return false;
        if (timeInMillis != event.timeInMillis) return false;

        return true;
    }
    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, then mixes in
        // colour with multiplier 31, so equal events always get equal hashes.
        int result = (int) (timeInMillis ^ (timeInMillis >>> 32));
        result = 31 * result + color;
        return result;
    }
    @Override
    public String toString() {
        return "CalendarDayEvent{" +
                "timeInMillis=" + timeInMillis +
                ", color=" + color +
                ", text=" + text +
                '}';
    }
}
