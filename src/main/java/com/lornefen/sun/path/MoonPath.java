/*
 * Lays 1440 evenly spaced points along a vertical line at a fixed x, then maps elapsed time onto
 * an index into them. The constructor must build the points before it calls setTime, because
 * setTimeUnit divides the time span by the point count.
 */
package com.lornefen.sun.path;

import java.util.ArrayList;
import java.util.List;

public class MoonPath{

	private List <Point> points;
	private long timeUnit = 0;
	private long startTime = 0;
	private long endTime = 0;
	private double pointStrength = 0.01;

	public MoonPath(float startedPointX,float startedPointY,float endY, long statTime, long endTime){
		// When x is above y, the y passed on equals startedPointX, so (300, 200) starts the track
		// at y 300.
		if(startedPointX>startedPointY){
			loadPoints(startedPointX, startedPointY+(startedPointX-startedPointY), endY);
		}	
		else{
			loadPoints(startedPointX, startedPointY, endY);
		}
		setTime(statTime, endTime);
	}

	private void setTimeUnit(long startTime,long endTime){
		// This is integer division: a span of 86,400,000 gives 60,000 per point, and a span below
		// 1440 gives 0.
		this.timeUnit = endTime - startTime;
		this.timeUnit /= points.size();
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
		// With a timeUnit of 60,000, an elapsed 150,000 gives 2, which is returned as 3; a
		// currentTime before startTime gives 0.
		if(timeSpend<this.timeUnit){
			return 0;
		}
		else{
			// Index is elapsed time divided by timeUnit. Values at or past the last index are
			// clamped to size - 1, and others are increased by one.
			i =(int) (timeSpend/this.timeUnit);
			if(i>=points.size()-1){
				i=points.size()-1;
			}
			else{
				i++;
			}
		}
		return i;
	}

	private void loadPoints(float xc,float yc,float endY){
		this.points = new ArrayList <Point>();

		float Yincrement = 0;
		int numOfPoints = 1440;
		boolean isReverse =true;

		if(yc>endY){
			// The first point lies one step from yc and the last lands on endY, so yc 100 to endY
			// 1540 gives points at 101 … 1540.
			Yincrement = (yc - endY)/numOfPoints;
			isReverse = false;
		}else{
			Yincrement = (endY -yc)/numOfPoints;
			isReverse = true;
		}

		for(int i=0 ;i<numOfPoints;i++){
			if(isReverse==false){
				yc-=Yincrement;
			}
			else{
				yc+=Yincrement;
			}
			Point point = new Point(xc, yc);
			points.add(point);
		}
	}

	public double getPointStrength() {
		return pointStrength;
	}

	public void setPointStrength(double pointStrength) {
		this.pointStrength = pointStrength;
	}
}
