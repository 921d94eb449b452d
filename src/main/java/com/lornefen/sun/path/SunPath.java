/*
 * Lays points along a circular arc around a centre, then maps elapsed time onto an index into
 * them. The constructor builds the arc from the current angle and step fields before it calls
 * setTime, because setTimeUnit divides the time span by the point count. The points are built only
 * in the constructor, so the angle and step setters do not change an existing list.
 * getResumedIndex turns a current time into an index for getPointAt, which returns null past the
 * end of the list.
 */
package com.lornefen.sun.path;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SunPath{

	private List <Point> points;

	private long timeUnit = 0;

	private long startTime = 0;

	private long endTime = 0;

	private double startingAngleinPi = Math.PI;

	private double endtingAngleInPi = 2*Math.PI;

	private double pointStrength = 0.01;

	public SunPath(float startedPointX,float startedPointY,long statTime, long endTime,float r ){
		// When x is above y, the centre's y becomes startedPointX, so (300, 200) centres the arc
		// at y 300.
		if(startedPointX>startedPointY){
			loadPoints(startedPointX, startedPointY+(startedPointX-startedPointY), r);
		}	
		else{
			loadPoints(startedPointX, startedPointY, r);
		}
		setTime(statTime, endTime);
	}

	private void setTimeUnit(long startTime,long endTime){
		this.timeUnit = endTime - startTime;
		// This is integer division: if the arc has 315 points, a span of 31,500 gives 100 per
		// point.
		this.timeUnit /= points.size();
		Log.e("Time Unit:", ":"+this.timeUnit);
	}

	public long getTimeUnit(){
		return this.timeUnit;
	}

	public List <Point> getPointList(){
		return this.points;
	}
	public Point getPointAt(int index){
		if(index < points.size()){
			return points.get(index);
		}
		return null;
	}
	public long getStartTime() {
		return startTime;
	}

	public void setTime(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		setTimeUnit(startTime, endTime);
	}
	public long getEndTime() {
		return endTime;
	}

	public int getResumedIndex(long currentTime){
		int i=0;
		long timeSpend = currentTime - startTime;
		if(timeSpend<this.timeUnit){
			return 0;
		}
		else{
			// Nothing clamps the index here: with a timeUnit of 100, an elapsed 40,000 gives 401,
			// which is past the end of a 315-point arc, so getPointAt then returns null.
			i =(int) (timeSpend/this.timeUnit);
			i++;
		}
		return i;
	}

	private void loadPoints(float xc,float yc,float rad){
		this.points = new ArrayList <Point>();
		// The angle runs from π up to but not including 2π in steps of pointStrength, where sin is
		// at most 0, so each y is at or below yc in value while x runs from xc − r toward xc + r.
		for (double angle = startingAngleinPi; angle < endtingAngleInPi; angle+=pointStrength) {
			float pX = xc + (float)(rad * Math.cos(angle));
			float pY = yc + (float)(rad * Math.sin(angle));
			points.add(new Point(pX, pY));
		}
	}



	/**
	 * @return the startingAngleinPi
	 */
	public double getStartingAngleinPi() {
		return startingAngleinPi;
	}

	/**
	 * @param startingAngleinpi the startingAngleinPi to set
	 */
	public void setStartingAngleinPi(double startingAngleinpi) {
		this.startingAngleinPi = startingAngleinpi;
	}

	/**
	 * @return the endtingAngleInPi
	 */
	public double getEndtingAngleInPi() {
		return endtingAngleInPi;
	}

	/**
	 * @param endtingAngleInPi the endtingAngleInPi to set
	 */
	public void setEndtingAngleInPi(double endtingAngleInPi) {
		this.endtingAngleInPi = endtingAngleInPi;
	}

	/**
	 * @return the pointStrength
	 */
	public double getPointStrength() {
		return pointStrength;
	}

	/**
	 * @param pointStrength the pointStrength to set
	 */
	public void setPointStrength(double pointStrength) {
		this.pointStrength = pointStrength;
	}
}
