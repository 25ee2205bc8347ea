/*
 * Data holder for one plate, with value equality for comparing parsed items. Names must match
 * exactly or both be null, IDs must match exactly, and value arrays must match element by element
 * within 0.0001.
 */
package com.fendador.driver.update_database;

public class PlateDatabaseItem {

	public String Name = "";
	
	public int IndexID;
	
	public int SubstrateID;
	
	public int ImageID;
	
	public int ScreenID;
	
	public int IlluminationID;
	
	public float[] MeasuredValues;
	
	public float[] OffsetValues;
	
	public boolean equals(Object object) {
		
		if (!(object instanceof PlateDatabaseItem))
			return false;
		
		PlateDatabaseItem item = (PlateDatabaseItem) object;
		
		if (item.Name == null ^ Name == null)
			return false;
		
		if (Name != null)
			if (!item.Name.equals(Name))
				return false;
		        
		// The non-short-circuit & evaluates every comparison even after a mismatch; the result
		// equals that of &&.
		return  item.IndexID == IndexID             &
		        item.SubstrateID == SubstrateID     &
		        item.ImageID == ImageID             &
		        item.ScreenID == ScreenID           &
		        item.IlluminationID == IlluminationID &
		        valuesEqual(item.MeasuredValues, MeasuredValues) &
		        valuesEqual(item.OffsetValues, OffsetValues);
	}
	
	private boolean valuesEqual(float[] x, float[] y) {
		
		if (x == null) {
			if (y == null)
				return true;
			else
				return false;
		}
		else {
			if (y == null)
				return false;
			else {
				if (x.length == y.length) {
					for (int i = 0; i < x.length; i++) {
						
						// Tolerance example: 1.00001 and 1.0 count as equal, 1.0002 and 1.0 do
						// not. Arrays of different lengths never match.
						if (Math.abs(x[i] - y[i]) > 0.0001)
							return false;
					}
					return true;
				}
			}
		}
		
		return false;
	}
}
