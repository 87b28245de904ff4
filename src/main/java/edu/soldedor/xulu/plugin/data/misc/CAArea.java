package edu.soldedor.xulu.plugin.data.misc;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * One area of the MultiCellularAutomaton: its start location in map coordinates and its demand,
 * plus the run state (border cells, current cover, deadlock). The demand of a time step is the
 * cumulative cover the area must reach by the end of that step.
 */
public class CAArea implements Serializable {

	private Point2D startLocation;
	private double[] demand;

	private Vector border=new Vector();
	private double currentCover=0;
	private boolean deadlock=false;

	/**
	 * Reads the text form "x y d1 d2 ... dn" (start location, then the demand of step 1..n); any
	 * characters that are not part of a number separate the values.
	 */
	public CAArea(String text) {
		String[] s=text.trim().split("[^-+0-9.eE]+");
		demand=new double[s.length-2];
		for(int i=0;i<demand.length;i++)
			demand[i]=Double.parseDouble(s[i+2]);
		startLocation=new Point2D.Double(Double.parseDouble(s[0]),Double.parseDouble(s[1]));
	}

	/**
	 * Resets the run state; the configuration is kept.
	 */
	public void init() {
		border.clear();
		currentCover=0;
		deadlock=false;
	}

	public Vector getBorder() {
		return border;
	}

	public Point2D getStartLocation() {
		return startLocation;
	}

	public boolean isDemandSatisfied(int stepIndex) {
		return currentCover>=demand[stepIndex];
	}

	public boolean isDeadlock() {
		return deadlock;
	}

	public void setDeadlock(boolean deadlock) {
		this.deadlock=deadlock;
	}

	public void incCurrentCover(double area) {
		currentCover+=area;
	}

	public String toString() {
		String s=startLocation.getX()+" "+startLocation.getY();
		for(double d : demand)
			s+=" "+d;
		return s;
	}
}
