/*
 * Stand-in for the maker's native XDSIIIUtil library, which com.fendador.xdsiiiutil.XdsIIIUtil
 * loads with System.loadLibrary("XDSIIIUtil"); the real library is not available here.
 * xdsGetSerialPortNames lists the serial devices in /dev (ttyS*, ttyUSB*, ttyACM*) as paths;
 * xdsGetAvailableUsbSerialNumbers(id) gives the serial numbers of the USB devices in
 * /sys/bus/usb/devices whose idProduct equals id. Built by the Makefile beside it into
 * target/native/libXDSIIIUtil.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_NAMES 128
#define NAME_LEN 272

/* XdsIIIUtil casts the result to String[], so the array is made as one. */
static jobjectArray toStringArray(JNIEnv *env, char names[][NAME_LEN], int n)
{
	jobjectArray arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; arr != NULL && i < n; i++)
		(*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, names[i]));
	return arr;
}

static int compareNames(const void *a, const void *b)
{
	return strverscmp((const char *)a, (const char *)b);
}

JNIEXPORT jobjectArray JNICALL
Java_com_fendador_xdsiiiutil_XdsIIIUtil_xdsGetSerialPortNames(JNIEnv *env, jobject self)
{
	char names[MAX_NAMES][NAME_LEN];
	int n = 0;
	struct dirent *e;
	DIR *dir = opendir("/dev");
	while (dir != NULL && n < MAX_NAMES && (e = readdir(dir)) != NULL)
		if (!strncmp(e->d_name, "ttyS", 4) || !strncmp(e->d_name, "ttyUSB", 6) || !strncmp(e->d_name, "ttyACM", 6))
			snprintf(names[n++], NAME_LEN, "/dev/%s", e->d_name);
	if (dir != NULL)
		closedir(dir);
	qsort(names, n, NAME_LEN, compareNames);
	return toStringArray(env, names, n);
}

/* Reads the first line of /sys/bus/usb/devices/DEVICE/FILE into buf; 0 when it can't. */
static int readSysLine(const char *device, const char *file, char *buf, int size)
{
	char path[512];
	FILE *f;
	int ok;
	snprintf(path, sizeof path, "/sys/bus/usb/devices/%s/%s", device, file);
	if ((f = fopen(path, "r")) == NULL)
		return 0;
	ok = fgets(buf, size, f) != NULL;
	fclose(f);
	buf[strcspn(buf, "\n")] = '\0';
	return ok;
}

JNIEXPORT jobjectArray JNICALL
Java_com_fendador_xdsiiiutil_XdsIIIUtil_xdsGetAvailableUsbSerialNumbers(JNIEnv *env, jobject self, jint iDeviceID)
{
	char names[MAX_NAMES][NAME_LEN];
	char product[16];
	int n = 0;
	struct dirent *e;
	DIR *dir = opendir("/sys/bus/usb/devices");
	while (dir != NULL && n < MAX_NAMES && (e = readdir(dir)) != NULL)
		if (readSysLine(e->d_name, "idProduct", product, sizeof product)
			&& strtol(product, NULL, 16) == iDeviceID
			&& readSysLine(e->d_name, "serial", names[n], NAME_LEN))
			n++;
	if (dir != NULL)
		closedir(dir);
	return toStringArray(env, names, n);
}
