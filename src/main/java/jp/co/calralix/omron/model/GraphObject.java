/*
 * Mutable holder for one graph: a title, value and time lists, an icon id, unit text, a bind flag
 * and a float position. The constructor and setters keep the given list references, so later
 * changes the caller makes to those lists show through getValues and getTime.
 */
package jp.co.calralix.omron.model;

import java.util.ArrayList;

public class GraphObject {

    private String mTittle;
    private ArrayList<String> mValues;
    private ArrayList<String> mTime;
    private int mIdIcon;
    private String mUnitGraph;
    /**
     * Stays false until setBindGraph is called.
     */
    private boolean isBindGraph = false;
    /**
     * Starts at a large positive constant until setCurrentPos replaces it.
     */
    private float currentPos = 2.1474836E09F;

    /**
     * Leaves isBindGraph and currentPos at their initial values.
     */
    public GraphObject(String tittle, ArrayList<String> values, ArrayList<String> time, int idIcon, String unitGraph) {
        mTittle = tittle;
        mValues = values;
        mIdIcon = idIcon;
        mTime = time;
        mUnitGraph = unitGraph;
    }

    public String getTittle() {
        return mTittle;
    }

    public void setTittle(String tittle) {
        mTittle = tittle;
    }

    public ArrayList<String> getValues() {
        return mValues;
    }

    public void setValues(ArrayList<String> values) {
        mValues = values;
    }

    public int getIdIcon() {
        return mIdIcon;
    }

    public void setIdIcon(int idIcon) {
        mIdIcon = idIcon;
    }

    public ArrayList<String> getTime() {
        return mTime;
    }

    public void setTime(ArrayList<String> time) {
        mTime = time;
    }

    public String getUnitGraph() {
        return mUnitGraph;
    }

    public void setUnitGraph(String unitGraph) {
        mUnitGraph = unitGraph;
    }

    public boolean isBindGraph() {
        return isBindGraph;
    }

    public void setBindGraph(boolean bindGraph) {
        isBindGraph = bindGraph;
    }

    public float getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(float currentPos) {
        this.currentPos = currentPos;
    }
}
