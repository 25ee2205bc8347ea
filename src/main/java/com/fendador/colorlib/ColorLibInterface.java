/*
 * Static entry points that convert a reflectance array, under the given int selector, into a
 * result object supplied by the caller. Each unwraps the result's native address and returns the
 * native boolean unchanged.
 */
package com.fendador.colorlib;

public class ColorLibInterface {
  public static boolean ReflToCIELAB(double[] refls, int illumobsnr, CIELABCOORD pLAB) {
    return ColorLibInterfaceJNI.ReflToCIELAB(refls, illumobsnr, CIELABCOORD.getCPtr(pLAB));
  }

  public static boolean ReflToCIELCH(double[] refls, int illumobsnr, CIELCHCOORD pLch) {
    return ColorLibInterfaceJNI.ReflToCIELCH(refls, illumobsnr, CIELCHCOORD.getCPtr(pLch));
  }

  public static boolean ReflToDensitiesNoPaper(double[] pRefl, int status, DENSITYSTRUCT pDensities) {
    return ColorLibInterfaceJNI.ReflToDensitiesNoPaper(pRefl, status, DENSITYSTRUCT.getCPtr(pDensities));
  }

}
