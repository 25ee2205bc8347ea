/*
 * Wraps one native record of L, a and b doubles behind a long address. The public constructor
 * allocates the record and owns it, and each getter and setter passes that address to a native
 * accessor. delete or finalization frees it at most once. ColorLibInterface.ReflToCIELAB reads the
 * address through getCPtr.
 */
package com.fendador.colorlib;

public class CIELABCOORD {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CIELABCOORD(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CIELABCOORD obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    // Ownership is cleared before the native free, so a second delete, or finalize after an
    // explicit delete, skips the free. A wrapper built with cMemoryOwn false never frees.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      ColorLibInterfaceJNI.delete_CIELABCOORD(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void setL(double value) {
    ColorLibInterfaceJNI.CIELABCOORD_L_set(swigCPtr, value);
  }

  public double getL() {
    return ColorLibInterfaceJNI.CIELABCOORD_L_get(swigCPtr);
  }

  public void setA(double value) {
    ColorLibInterfaceJNI.CIELABCOORD_a_set(swigCPtr, value);
  }

  public double getA() {
    return ColorLibInterfaceJNI.CIELABCOORD_a_get(swigCPtr);
  }

  public void setB(double value) {
    ColorLibInterfaceJNI.CIELABCOORD_b_set(swigCPtr, value);
  }

  public double getB() {
    return ColorLibInterfaceJNI.CIELABCOORD_b_get(swigCPtr);
  }

  public CIELABCOORD() {
    this(ColorLibInterfaceJNI.new_CIELABCOORD(), true);
  }

}
