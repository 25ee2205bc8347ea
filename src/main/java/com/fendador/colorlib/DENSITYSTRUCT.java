/*
 * Wraps one native record of nine double fields, named v, c, m, y, r, g, b, h1 and h2, behind a
 * long address. The public constructor allocates the record and owns it, each accessor passes the
 * address to ColorLibInterfaceJNI, and delete or finalization frees it at most once.
 * ColorLibInterface.ReflToDensitiesNoPaper passes it to native code as the output record.
 */
package com.fendador.colorlib;

public class DENSITYSTRUCT {
  /**
   * Native address of the record. It is 0 after delete, and 0 is also what getCPtr returns for
   * null.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the record. The protected constructor lets a caller wrap
   * an address without taking ownership.
   */
  protected boolean swigCMemOwn;

  protected DENSITYSTRUCT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DENSITYSTRUCT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Depends on garbage collection, so the free may run late or never. Calling delete directly
   * releases the record at a known point.
   */
  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      ColorLibInterfaceJNI.delete_DENSITYSTRUCT(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void setV(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_v_set(swigCPtr, value);
  }

  public double getV() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_v_get(swigCPtr);
  }

  public void setC(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_c_set(swigCPtr, value);
  }

  public double getC() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_c_get(swigCPtr);
  }

  public void setM(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_m_set(swigCPtr, value);
  }

  public double getM() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_m_get(swigCPtr);
  }

  public void setY(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_y_set(swigCPtr, value);
  }

  public double getY() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_y_get(swigCPtr);
  }

  public void setR(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_r_set(swigCPtr, value);
  }

  public double getR() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_r_get(swigCPtr);
  }

  public void setG(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_g_set(swigCPtr, value);
  }

  public double getG() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_g_get(swigCPtr);
  }

  public void setB(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_b_set(swigCPtr, value);
  }

  public double getB() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_b_get(swigCPtr);
  }

  public void setH1(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_h1_set(swigCPtr, value);
  }

  public double getH1() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_h1_get(swigCPtr);
  }

  public void setH2(double value) {
    ColorLibInterfaceJNI.DENSITYSTRUCT_h2_set(swigCPtr, value);
  }

  public double getH2() {
    return ColorLibInterfaceJNI.DENSITYSTRUCT_h2_get(swigCPtr);
  }

  public DENSITYSTRUCT() {
    this(ColorLibInterfaceJNI.new_DENSITYSTRUCT(), true);
  }

}
