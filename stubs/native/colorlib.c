/*
 * Stand-in for the maker's native colour library, which com.fendador.colorlib.ColorLibInterfaceJNI
 * binds to and xkey's MainPanel loads with System.loadLibrary("ColorLibIII"); the real library is
 * not available here. Built by the Makefile beside it into target/native/libColorLibIII.so.
 * It holds the three structs the Java wrappers handle (CIELABCOORD, CIELCHCOORD, DENSITYSTRUCT) and
 * computes from 31 reflectance factors (400-700 nm every 10 nm; 1.0 is a perfect white):
 * - ReflToCIELAB, ReflToCIELCH: X/Xn = sum S(l) R(l) x(l) / sum S(l) x(l) over the 31 bands (Y, Z
 *   alike), then CIE 1976 L*a*b* and L*C*h (h in degrees), for illuminant/observer 0-17 as
 *   EIlluminantObserver numbers them: A, C, D50, D65, F2, F7, F11, F12, D75, each /2 then /10.
 * - ReflToDensitiesNoPaper: D = log10(sum P(l) / sum P(l) R(l)), P = 10^(spectral product), no
 *   paper subtracted: v with ISO visual, c, m, y with the red, green and blue responses of the
 *   status EDensityStatus numbers.
 * Figures: the CIE 1931 2-degree and CIE 1964 10-degree colour-matching functions and the CIE
 * illuminants A, C, D50, D65, F2, F7, F11 and F12 (CIE 15:2004), taken at 10 nm from the tables
 * Debian's colord-data ships, each scaled to 100 at 560 nm; D75 from the CIE daylight components
 * S0, S1, S2 of the same source at 7504 K (M1 0.144, M2 -0.760). The ISO 5-3 spectral products
 * (log10, peak 5.000) of ISO visual density and Status A, E and T, as Argyll CMS 2.3.1 tabulates
 * them; -10 marks a band outside a response (or below log 0 there). No table of Status I,
 * spectral, HiFi or Hexachrome density was at hand: those, and Txp, use Status T; Ex uses Status E.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define BANDS 31
#define PREFIX(name) Java_com_fendador_colorlib_ColorLibInterfaceJNI_##name

struct CIELABCOORD { double L, a, b; };
struct CIELCHCOORD { double L, C, h; };
struct DENSITYSTRUCT { double v, c, m, y, r, g, b, h1, h2; };

/* The Java wrappers hold a struct's address as a long. */
#define STRUCT(S) \
JNIEXPORT jlong JNICALL PREFIX(new_1##S)(JNIEnv *env, jclass cls) \
{ return (jlong)(intptr_t)calloc(1, sizeof(struct S)); } \
JNIEXPORT void JNICALL PREFIX(delete_1##S)(JNIEnv *env, jclass cls, jlong p) \
{ free((void *)(intptr_t)p); }

#define FIELD(S, F) \
JNIEXPORT void JNICALL PREFIX(S##_1##F##_1set)(JNIEnv *env, jclass cls, jlong p, jdouble value) \
{ ((struct S *)(intptr_t)p)->F = value; } \
JNIEXPORT jdouble JNICALL PREFIX(S##_1##F##_1get)(JNIEnv *env, jclass cls, jlong p) \
{ return ((struct S *)(intptr_t)p)->F; }

STRUCT(CIELABCOORD) FIELD(CIELABCOORD, L) FIELD(CIELABCOORD, a) FIELD(CIELABCOORD, b)
STRUCT(CIELCHCOORD) FIELD(CIELCHCOORD, L) FIELD(CIELCHCOORD, C) FIELD(CIELCHCOORD, h)
STRUCT(DENSITYSTRUCT) FIELD(DENSITYSTRUCT, v) FIELD(DENSITYSTRUCT, c) FIELD(DENSITYSTRUCT, m)
FIELD(DENSITYSTRUCT, y) FIELD(DENSITYSTRUCT, r) FIELD(DENSITYSTRUCT, g) FIELD(DENSITYSTRUCT, b)
FIELD(DENSITYSTRUCT, h1) FIELD(DENSITYSTRUCT, h2)

/* Each table row holds the 31 bands 400, 410, ... 700 nm. Colour-matching functions x, y, z: */
static const double CIE1931[3][BANDS] = {
	{
		0.01431, 0.04351, 0.13438, 0.2839, 0.34828, 0.3362, 0.2908, 0.19536, 0.09564, 0.03201, 0.0049,
		0.0093, 0.06327, 0.1655, 0.2904, 0.43345, 0.5945, 0.7621, 0.9163, 1.0263, 1.0622, 1.0026,
		0.85445, 0.6424, 0.4479, 0.2835, 0.1649, 0.0874, 0.04677, 0.0227, 0.0113592},
	{
		0.000396, 0.00121, 0.004, 0.0116, 0.023, 0.038, 0.06, 0.09098, 0.13902, 0.20802, 0.323, 0.503,
		0.71, 0.862, 0.954, 0.99495, 0.995, 0.952, 0.87, 0.757, 0.631, 0.503, 0.381, 0.265, 0.175,
		0.107, 0.061, 0.032, 0.017, 0.00821, 0.004102},
	{
		0.06785, 0.2074, 0.6456, 1.3856, 1.74706, 1.77211, 1.6692, 1.28764, 0.81295, 0.46518, 0.272,
		0.1582, 0.07825, 0.04216, 0.0203, 0.00875, 0.0039, 0.0021, 0.00165, 0.0011, 0.0008, 0.00034,
		0.00019, 5e-05, 2e-05, 0, 0, 0, 0, 0, 0},
};
static const double CIE1964[3][BANDS] = {
	{
		0.0191097, 0.084736, 0.204492, 0.314679, 0.383734, 0.370702, 0.302273, 0.195618, 0.080507,
		0.016172, 0.003816, 0.037465, 0.117749, 0.236491, 0.376772, 0.529826, 0.705224, 0.878655,
		1.01416, 1.11852, 1.12399, 1.03048, 0.856297, 0.647467, 0.431567, 0.268329, 0.152568, 0.0812606,
		0.0408508, 0.0199413, 0.00957688},
	{
		0.0020044, 0.008756, 0.021391, 0.038676, 0.062077, 0.089456, 0.128201, 0.18519, 0.253589,
		0.339133, 0.460777, 0.606741, 0.761757, 0.875211, 0.961988, 0.991761, 0.99734, 0.955552,
		0.868934, 0.777405, 0.658341, 0.527963, 0.398057, 0.283493, 0.179828, 0.107633, 0.060281,
		0.0318004, 0.0159051, 0.0077488, 0.00371774},
	{
		0.0860109, 0.389366, 0.972542, 1.55348, 1.96728, 1.9948, 1.74537, 1.31756, 0.772125, 0.415254,
		0.218502, 0.112044, 0.060709, 0.030451, 0.013676, 0.003988, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0},
};
/* Relative spectral power, in EIlluminantObserver order. */
static const double ILLUMINANT[9][BANDS] = {
	/* A */ {
		14.71, 17.68, 21, 24.67, 28.7, 33.09, 37.81, 42.87, 48.24, 53.91, 59.86, 66.06, 72.5, 79.13,
		85.95, 92.91, 100, 107.2, 114.4, 121.7, 129, 136.3, 143.6, 150.8, 158, 165, 172, 178.8, 185.4,
		191.9, 198.3},
	/* C */ {
		60.11, 76.54, 93.16, 106.7, 115.4, 117.8, 116.9, 117.6, 117.7, 114.6, 106.5, 97.15, 92.02,
		93.07, 96.96, 99.91, 100, 97.15, 92.88, 88.51, 85.19, 83.95, 83.67, 83.57, 83.38, 83.76, 83.48,
		81.96, 79.77, 76.16, 72.46},
	/* D50 */ {
		49.3, 56.5, 60, 57.8, 74.8, 87.2, 90.6, 91.4, 95.2, 92, 95.7, 96.6, 97.1, 102.1, 100.8, 102.3,
		100, 97.7, 98.9, 93.5, 97.7, 99.3, 99, 95.7, 98.8, 95.7, 98.2, 103, 99.1, 87.4, 91.6},
	/* D65 */ {
		82.75, 91.49, 93.43, 86.68, 104.9, 117, 117.8, 114.9, 115.9, 108.8, 109.4, 107.8, 104.8, 107.7,
		104.4, 104, 100, 96.33, 95.79, 88.69, 90.01, 89.6, 87.7, 83.29, 83.7, 80.03, 80.21, 82.28,
		78.28, 69.72, 71.61},
	/* F2 */ {
		21.29, 23.82, 25.93, 31.31, 73.08, 41.03, 44.49, 46.66, 47.34, 47.15, 45.05, 43.63, 44.31,
		49.75, 61.94, 103, 100, 115.2, 141, 115.5, 102.4, 85.4, 67.76, 51.98, 39.05, 28.96, 21.35,
		15.78, 11.7, 9.468, 6.807},
	/* F7 */ {
		48.89, 58.59, 61.29, 72.73, 139.3, 95.39, 104, 109, 110.9, 109.9, 106.8, 104, 101.6, 98.89,
		97.46, 135.5, 100, 102, 133.1, 100.7, 96.9, 92.21, 88.39, 85.53, 80.37, 79.65, 78.46, 57.79,
		46.34, 40.06, 32.75},
	/* F11 */ {
		45.58, 56.18, 86.93, 158.7, 428.6, 254.1, 237.5, 192.9, 200, 528.6, 166.8, 51.94, 31.45, 41.7,
		1399, 1152, 100, 59.01, 398.6, 449.8, 259, 1953, 465.7, 433.2, 73.14, 126.5, 87.63, 54.42,
		51.59, 70.67, 47.7},
	/* F12 */ {
		38.64, 36.36, 35.06, 57.79, 256.5, 87.99, 80.84, 68.18, 97.73, 385.7, 111.4, 29.87, 19.48,
		35.71, 1117, 957.1, 100, 73.7, 388.3, 463.3, 301.3, 2225, 476.3, 477.6, 83.44, 135.7, 91.23,
		53.25, 48.38, 75.97, 52.27},
	/* D75 */ {
		101.9, 111.8, 112.8, 103.1, 121.2, 133, 132.3, 127.3, 126.8, 117.8, 116.6, 113.7, 108.7, 110.4,
		106.3, 104.9, 100, 95.62, 94.22, 87, 87.23, 86.15, 83.59, 78.76, 78.44, 74.81, 74.34, 75.44,
		71.59, 63.86, 65.09},
};
/* ISO visual density, for v: */
static const double VISUAL[BANDS] = {
	0.5, 1.332, 1.914, 2.447, 2.881, 3.09, 3.346, 3.582, 3.818, 4.041, 4.276, 4.513, 4.702, 4.825,
	4.905, 4.957, 4.989, 5, 4.989, 4.956, 4.902, 4.827, 4.731, 4.593, 4.433, 4.238, 4.013, 3.749,
	3.49, 3.188, 2.901};
/* Red, green and blue responses (for c, m, y) of Status A, E and T. */
static const double STATUS[3][3][BANDS] = {
	/* Status A */ {
		{
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10,
			-10, 2.568, 4.638, 5, 4.871, 4.604, 4.286, 3.9, 3.551, 3.165, 2.776, 2.383},
		{
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, 1.65, 3.822, 4.782, 5, 4.906, 4.644, 4.221,
			3.609, 2.766, 1.579, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10},
		{
			-10, -10, 3.602, 4.819, 5, 4.912, 4.62, 4.04, 2.898, 1.566, 0.165, -10, -10, -10, -10, -10, -10,
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10},
	},
	/* Status E */ {
		{
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, 0.5, 1.778,
			2.653, 4.477, 5, 4.929, 4.74, 4.398, 4, 3.699, 3.176, 2.699, 2.477, 2.176, 1.699},
		{
			-10, -10, -10, -10, -10, -10, -10, 0.5, 3, 3.699, 4.447, 4.833, 4.964, 5, 4.944, 4.82, 4.623,
			4.342, 3.954, 3.398, 2.845, 1.954, 1, 0.5, -10, -10, -10, -10, -10, -10, -10},
		{
			4.114, 4.477, 4.778, 4.914, 5, 4.959, 4.881, 4.672, 4.255, 3.778, 2.903, 1.699, 1, -10, -10,
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10},
	},
	/* Status T */ {
		{
			-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, 0.5, 1.778,
			2.653, 4.477, 5, 4.929, 4.74, 4.398, 4, 3.699, 3.176, 2.699, 2.477, 2.176, 1.699},
		{
			-10, -10, -10, -10, -10, -10, -10, 0.5, 3, 3.699, 4.447, 4.833, 4.964, 5, 4.944, 4.82, 4.623,
			4.342, 3.954, 3.398, 2.845, 1.954, 1, 0.5, -10, -10, -10, -10, -10, -10, -10},
		{
			3.778, 4.23, 4.602, 4.778, 4.914, 4.973, 5, 4.987, 4.929, 4.813, 4.602, 4.255, 3.699, 2.301,
			1.602, 0.5, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10},
	},
};

/* EDensityStatus 0-9 (A, E, I, T, spectral, spectral X, HiFi, Hexachrome, Ex, Txp) to a STATUS row. */
static const int STATUS_ROW[10] = {0, 1, 2, 2, 2, 2, 2, 2, 1, 2};

/* Copies the 31 reflectances into r; 0 when the array has another length. */
static int getReflectances(JNIEnv *env, jdoubleArray refls, double *r)
{
	if ((*env)->GetArrayLength(env, refls) != BANDS)
		return 0;
	(*env)->GetDoubleArrayRegion(env, refls, 0, BANDS, r);
	return 1;
}

/* L*a*b* of the reflectances under illuminant/observer illumObs (0-17); 0 when it can't. */
static int toLab(JNIEnv *env, jdoubleArray refls, jint illumObs, double lab[3])
{
	double r[BANDS], f[3];
	if (illumObs < 0 || illumObs > 17 || !getReflectances(env, refls, r))
		return 0;
	const double *s = ILLUMINANT[illumObs / 2];
	const double (*cmf)[BANDS] = illumObs % 2 ? CIE1964 : CIE1931;
	for (int k = 0; k < 3; k++) {
		double sample = 0, white = 0;
		for (int i = 0; i < BANDS; i++) {
			sample += s[i] * cmf[k][i] * r[i];
			white += s[i] * cmf[k][i];
		}
		double t = sample / white;
		f[k] = t > 216.0 / 24389 ? cbrt(t) : (24389.0 / 27 * t + 16) / 116;
	}
	lab[0] = 116 * f[1] - 16;
	lab[1] = 500 * (f[0] - f[1]);
	lab[2] = 200 * (f[1] - f[2]);
	return 1;
}

JNIEXPORT jboolean JNICALL PREFIX(ReflToCIELAB)(JNIEnv *env, jclass cls, jdoubleArray refls, jint illumObs, jlong p)
{
	struct CIELABCOORD *out = (struct CIELABCOORD *)(intptr_t)p;
	double lab[3];
	if (out == NULL || !toLab(env, refls, illumObs, lab))
		return JNI_FALSE;
	out->L = lab[0];
	out->a = lab[1];
	out->b = lab[2];
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL PREFIX(ReflToCIELCH)(JNIEnv *env, jclass cls, jdoubleArray refls, jint illumObs, jlong p)
{
	struct CIELCHCOORD *out = (struct CIELCHCOORD *)(intptr_t)p;
	double lab[3];
	if (out == NULL || !toLab(env, refls, illumObs, lab))
		return JNI_FALSE;
	out->L = lab[0];
	out->C = hypot(lab[1], lab[2]);
	out->h = atan2(lab[2], lab[1]) * 180 / M_PI;
	if (out->h < 0)
		out->h += 360;
	return JNI_TRUE;
}

/* Density of the reflectances r through the spectral products logP. */
static double density(const double *logP, const double *r)
{
	double all = 0, reflected = 0;
	for (int i = 0; i < BANDS; i++) {
		double p = pow(10, logP[i]);
		all += p;
		reflected += p * r[i];
	}
	return log10(all / reflected);
}

JNIEXPORT jboolean JNICALL PREFIX(ReflToDensitiesNoPaper)(JNIEnv *env, jclass cls, jdoubleArray refls, jint status, jlong p)
{
	struct DENSITYSTRUCT *out = (struct DENSITYSTRUCT *)(intptr_t)p;
	double r[BANDS];
	if (out == NULL || status < 0 || status > 9 || !getReflectances(env, refls, r))
		return JNI_FALSE;
	const double (*rgb)[BANDS] = STATUS[STATUS_ROW[status]];
	out->v = density(VISUAL, r);
	out->c = density(rgb[0], r);
	out->m = density(rgb[1], r);
	out->y = density(rgb[2], r);
	return JNI_TRUE;
}
