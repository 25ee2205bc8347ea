/*
 * Follows the same pattern for an L, C and h record: a long native address, an ownership flag,
 * accessors that pass the address to native calls, and a delete that frees only when owned.
 * ColorLibInterface.ReflToCIELCH takes it through getCPtr.
 */
package com.fendador.colorlib;

public class CIELCHCOORD {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CIELCHCOORD(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CIELCHCOORD obj) {
    // A null wrapper maps to address 0, so callers can pass null here without a
    // NullPointerException.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      ColorLibInterfaceJNI.delete_CIELCHCOORD(swigCPtr);
    }
    // The address is zeroed even when it was not owned, so later accessor calls pass 0 rather than
    // the old address.
    swigCPtr = 0;
  }

  public void setL(double value) {
    ColorLibInterfaceJNI.CIELCHCOORD_L_set(swigCPtr, value);
  }

  public double getL() {
    return ColorLibInterfaceJNI.CIELCHCOORD_L_get(swigCPtr);
  }

  public void setC(double value) {
    ColorLibInterfaceJNI.CIELCHCOORD_C_set(swigCPtr, value);
  }

  public double getC() {
    return ColorLibInterfaceJNI.CIELCHCOORD_C_get(swigCPtr);
  }

  public void setH(double value) {
    ColorLibInterfaceJNI.CIELCHCOORD_h_set(swigCPtr, value);
  }

  public double getH() {
    return ColorLibInterfaceJNI.CIELCHCOORD_h_get(swigCPtr);
  }

  public CIELCHCOORD() {
    this(ColorLibInterfaceJNI.new_CIELCHCOORD(), true);
  }

}
