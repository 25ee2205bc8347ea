/*
 * Declares the native functions behind the wrapper classes; the class is package-private, so only
 * classes in this package can call it. Accessors, constructors and destructors take or return a
 * record's address as a long. The three conversion functions take a Java double array, an int and
 * the address of the output record. Every call throws UnsatisfiedLinkError unless a loaded native
 * library exports the matching symbol.
 */
package com.fendador.colorlib;

class ColorLibInterfaceJNI {
  /**
   * Each field has a setter and getter pair. The first argument is the record address from
   * getCPtr, and the second is the value to store.
   */
  public final static native void CIELABCOORD_L_set(long jarg1, double jarg2);
  public final static native double CIELABCOORD_L_get(long jarg1);
  public final static native void CIELABCOORD_a_set(long jarg1, double jarg2);
  public final static native double CIELABCOORD_a_get(long jarg1);
  public final static native void CIELABCOORD_b_set(long jarg1, double jarg2);
  public final static native double CIELABCOORD_b_get(long jarg1);
  /**
   * Returns the address of a newly allocated record. The public wrapper constructor marks it
   * owned, so delete_CIELABCOORD is called for it at most once.
   */
  public final static native long new_CIELABCOORD();
  public final static native void delete_CIELABCOORD(long jarg1);
  public final static native void CIELCHCOORD_L_set(long jarg1, double jarg2);
  public final static native double CIELCHCOORD_L_get(long jarg1);
  public final static native void CIELCHCOORD_C_set(long jarg1, double jarg2);
  public final static native double CIELCHCOORD_C_get(long jarg1);
  public final static native void CIELCHCOORD_h_set(long jarg1, double jarg2);
  public final static native double CIELCHCOORD_h_get(long jarg1);
  public final static native long new_CIELCHCOORD();
  public final static native void delete_CIELCHCOORD(long jarg1);
  public final static native void DENSITYSTRUCT_v_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_v_get(long jarg1);
  public final static native void DENSITYSTRUCT_c_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_c_get(long jarg1);
  public final static native void DENSITYSTRUCT_m_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_m_get(long jarg1);
  public final static native void DENSITYSTRUCT_y_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_y_get(long jarg1);
  public final static native void DENSITYSTRUCT_r_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_r_get(long jarg1);
  public final static native void DENSITYSTRUCT_g_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_g_get(long jarg1);
  public final static native void DENSITYSTRUCT_b_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_b_get(long jarg1);
  public final static native void DENSITYSTRUCT_h1_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_h1_get(long jarg1);
  public final static native void DENSITYSTRUCT_h2_set(long jarg1, double jarg2);
  public final static native double DENSITYSTRUCT_h2_get(long jarg1);
  public final static native long new_DENSITYSTRUCT();
  public final static native void delete_DENSITYSTRUCT(long jarg1);
  /**
   * The array is handed over as a Java double[]. The long is the address of the record that
   * receives the result, or 0 when the Java caller passed null.
   */
  public final static native boolean ReflToCIELAB(double[] jarg1, int jarg2, long jarg3);
  public final static native boolean ReflToCIELCH(double[] jarg1, int jarg2, long jarg3);
  public final static native boolean ReflToDensitiesNoPaper(double[] jarg1, int jarg2, long jarg3);
}
