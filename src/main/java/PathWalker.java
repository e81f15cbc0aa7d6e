/**
 * Steps an integer point along straight lines with Bresenham's algorithm, using only additions on
 * an error term. setTarget computes the step signs and error terms for one segment. nextPoint then
 * advances one step per call, moving the major axis every step and the minor axis when error is
 * positive. walkPath instead runs the whole polyline given to setPath and returns its step count,
 * then clears the path and stepping state.
 */
public final class PathWalker {

	private int[][] points;
	private int currentX = 0;
	private int currentY = 0;
	private int targetX = 0;
	private int targetY = 0;
	private int error = 0;
	private int errorIncrement = 0;
	private int errorDecrement = 0;
	private int majorAxisX = 0;
	private int stepY = 0;
	private int stepX = 0;
	private int stepCount = 0;
	
	/**
	 * Set by nextPoint on reaching the target; nothing here sets it back to false, and nextPoint
	 * keeps stepping past the target if called again.
	 */
	public boolean finished = false;
	
	private int pointCount = 0;
	
	public final void setPath( int[][] vp, int num ){
		points = vp;
		pointCount = num;
	}
	

	private void reset(){

		
		points = null;
		pointCount = 0;
		
		currentX = 0;
		currentY = 0;
		targetX = 0;
		targetY = 0;
		
		error = 0;
		errorIncrement = 0;
		errorDecrement = 0;
		
		majorAxisX = 0;
		
		stepY = 0;
		stepX = 0;
	}
	
	/**
	 * Moves the point without recomputing the error terms; stepping continues with the old deltas.
	 */
	public final void setPosition( int x, int y ){
		currentX = x;
		currentY = y;
	}
	
	public final void setTarget( int x0, int y0, int x1, int y1 ) {

		currentX = x0;
		currentY = y0;
		targetX = x1;
		targetY = y1;
		
		int dx = Math.abs( x1 - x0 );
		int dy = Math.abs( y1 - y0 );
		
		// Example: (0,0) to (4,2) gives error 0, increment 4 and decrement -4, and four steps
		// visit (1,0), (2,1), (3,1), (4,2); a segment takes max(dx, dy) steps.
		if( dx >= dy ) {
			majorAxisX = 0;
			error = ( dy << 1 ) - dx;
			errorIncrement = dy << 1;
			errorDecrement = ( dy - dx ) << 1;
			stepY = y0 > y1 ? -1 : ( y0 < y1 ? 1 : 0 );
			stepX = x0 > x1 ? -1 : ( x0 < x1 ? 1 : 0 );
		} else {
			majorAxisX = 1;
			error = ( dx << 1 ) - dy;
			errorIncrement = dx<<1;
			errorDecrement = ( dx - dy ) << 1;
			stepY = y0 > y1 ? -1 : ( y0 < y1 ? 1 : 0 );
			stepX = x0 > x1 ? -1 : ( x0 < x1 ? 1 : 0 );
		}
	}
	
	/**
	 * With both steps zero, further nextPoint calls leave the position unchanged.
	 */
	public final void clearDirection(){
		stepX = 0;
		stepY = 0;
	}
	
	public final int walkPath(){
		boolean reachedX = false;
		boolean reachedY = false;
		
		int pointNum = 0;
		int pointIndex = 1;
		
		boolean finished = false;
		
		
		currentX = points[0][0];
		currentY = points[0][1];
		
		// points must hold at least one point; a single point returns 0.
		while( pointIndex < pointCount ){
			
			setTarget( currentX, currentY, points[pointIndex][0], points[pointIndex][1] );
			
			// The body always runs once, so a segment whose two points are equal still counts one
			// step.
			while( !finished ){
				if( majorAxisX ==  0 ) {
					currentX += stepX;
					if( error <= 0 ) {
						error += errorIncrement;
					} else {
						currentY += stepY;
						error += errorDecrement;
					}
				} else {
					currentY += stepY;
					if( error <= 0 ) {
						error += errorIncrement;
					} else {
						currentX += stepX;
						error += errorDecrement;
					}
				}
				++pointNum;
				
				if( currentY == targetY ){
					reachedY = true;
				}
				if( currentX == targetX ){
					reachedX = true;
				}
				
				if( reachedX && reachedY )
					finished = true;
			}
			
			pointIndex += 1;
			finished = false;
			reachedX = false;
			reachedY = false;
			
			stepX = 0;
			stepY = 0;
		}
		
		reset();
		
		return pointNum;
	}
	
	public final int[] nextPoint() {
		
		boolean pointReachedX = false;
		boolean pointReachedY = false;
		
		int[] pos = new int[] {0,0};
		
		if( majorAxisX ==  0 ) {
			currentX += stepX;
			if( error <= 0 ) {
				error += errorIncrement;
			} else {
				currentY += stepY;
				error += errorDecrement;
			}
		} else {
			currentY += stepY;
			if( error <= 0 ) {
				error += errorIncrement;
			} else {
				currentX += stepX;
				error += errorDecrement;
			}
		}
		
		pos[0] = currentX;
		pos[1] = currentY;
		++stepCount;
			
		if( currentY == targetY ){
			pointReachedY = true;
		}
		if( currentX == targetX ){
			pointReachedX = true;
		}
		
		if( pointReachedX && pointReachedY ){
			finished = true;
		}
		
		return pos;
	}
}
