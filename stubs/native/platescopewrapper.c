/*
 * Stand-in for the maker's native boot-loader library behind
 * com.fendador.driver.flash.InstrumentDLLWrapper (System.loadLibrary("PlateScopeInstrumentWrapper")),
 * and for the PlateScope in its firmware update (boot) mode that the library talks to over USB:
 * neither is available here. One simulated boot-mode device is always found. Its memory is a
 * flash of FLASH_SIZE bytes from address 0 (sendFlash, and byte or word writes there), the main
 * processor's flash (flashMain) and a table of the other words written (registers); the chip ID
 * register reads as an ID that AT91Manager accepts. Bytes written to the JTAG port (writeData, the
 * FPGA's XSVF stream) are counted. Each step is reported on standard error. Built by the Makefile
 * beside it into target/native/libPlateScopeInstrumentWrapper.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEVICE_NAME "PlateScope boot device 1"
#define HANDLE 1
#define FLASH_SIZE 0x100000
#define MAIN_FLASH_SIZE 0x100000
#define MAX_REGISTERS 64
#define CHIP_ID_REGISTER 0xFFFFF240u
#define CHIP_ID 0x27050540u
#define RESET_REGISTER 0xFFFFFD00u
#define RESET_KEY 0xA500000Du

static unsigned char flash[FLASH_SIZE];
static unsigned char mainFlash[MAIN_FLASH_SIZE];
static unsigned int registerAddress[MAX_REGISTERS], registerValue[MAX_REGISTERS];
static int registers, isOpen;
static long jtagBytes;

static void report(const char *text, unsigned long a, unsigned long b)
{
	fprintf(stderr, "PlateScopeInstrumentWrapper: ");
	fprintf(stderr, text, a, b);
	fprintf(stderr, "\n");
	fflush(stderr);
}

static unsigned long sum(const unsigned char *data, long length)
{
	unsigned long total = 0;
	for (long i = 0; i < length; i++)
		total += data[i];
	return total;
}

/* The slot of a register, a new one for an address not written before; -1 when the table is full. */
static int slot(unsigned int address)
{
	for (int i = 0; i < registers; i++)
		if (registerAddress[i] == address)
			return i;
	if (registers == MAX_REGISTERS)
		return -1;
	registerAddress[registers] = address;
	registerValue[registers] = 0;
	return registers++;
}

static void writeWord(unsigned int address, unsigned int value)
{
	int i;
	if (address <= FLASH_SIZE - 4) {
		memcpy(flash + address, &value, 4);
	} else if ((i = slot(address)) >= 0) {
		registerValue[i] = value;
	}
	if (address == RESET_REGISTER && value == RESET_KEY)
		report("reset: the device restarts from its flash", 0, 0);
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllInitialize(JNIEnv *env, jclass cls)
{
	registers = 0;
	writeWord(CHIP_ID_REGISTER, CHIP_ID);
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllShutdown(JNIEnv *env, jclass cls)
{
	isOpen = 0;
}

JNIEXPORT jobjectArray JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllScan(JNIEnv *env, jclass cls)
{
	jobjectArray names = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
	if (names != NULL)
		(*env)->SetObjectArrayElement(env, names, 0, (*env)->NewStringUTF(env, DEVICE_NAME));
	return names;
}

/* The handle of the device, or -1 for a name that is not the device's. */
JNIEXPORT jint JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllOpen(JNIEnv *env, jclass cls, jstring name)
{
	const char *text = (*env)->GetStringUTFChars(env, name, NULL);
	int found = text != NULL && strcmp(text, DEVICE_NAME) == 0;
	if (text != NULL)
		(*env)->ReleaseStringUTFChars(env, name, text);
	if (!found)
		return -1;
	isOpen = 1;
	jtagBytes = 0;
	report("opened", 0, 0);
	return HANDLE;
}

JNIEXPORT jint JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllReadInt(JNIEnv *env, jclass cls, jint handle, jint src)
{
	unsigned int address = (unsigned int)src, value = 0;
	int i;
	if (handle != HANDLE || !isOpen)
		return 0;
	if (address <= FLASH_SIZE - 4)
		memcpy(&value, flash + address, 4);
	else if ((i = slot(address)) >= 0)
		value = registerValue[i];
	return (jint)value;
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllWriteByte(JNIEnv *env, jclass cls, jint handle, jbyte data, jint dst)
{
	unsigned int address = (unsigned int)dst;
	int i;
	if (handle != HANDLE || !isOpen)
		return;
	if (address < FLASH_SIZE)
		flash[address] = (unsigned char)data;
	else if ((i = slot(address)) >= 0)
		registerValue[i] = (unsigned char)data;
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllWriteInt(JNIEnv *env, jclass cls, jint handle, jint data, jint dst)
{
	if (handle == HANDLE && isOpen)
		writeWord((unsigned int)dst, (unsigned int)data);
}

/* Bytes for the JTAG port; 0 when taken. */
JNIEXPORT jint JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllWriteData(JNIEnv *env, jclass cls, jint handle, jint address,
                                                                 jbyteArray buffer, jint length)
{
	if (handle != HANDLE || !isOpen || length < 0 || length > (*env)->GetArrayLength(env, buffer))
		return 1;
	jtagBytes += length;
	return 0;
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllSendFlash(JNIEnv *env, jclass cls, jint handle, jint address,
                                                                 jbyteArray buffer, jint length)
{
	unsigned int start = (unsigned int)address;
	if (handle != HANDLE || !isOpen || length < 0 || length > (*env)->GetArrayLength(env, buffer)
	    || start > FLASH_SIZE || (unsigned int)length > FLASH_SIZE - start) {
		report("flash write refused: %lu bytes at 0x%lX", (unsigned long)length, start);
		return;
	}
	(*env)->GetByteArrayRegion(env, buffer, 0, length, (jbyte *)(flash + start));
	report("flashed %lu bytes at 0x%lX", (unsigned long)length, start);
	report("flash byte sum 0x%lX", sum(flash + start, length), 0);
}

/* 0 once the image is in the main processor's flash. */
JNIEXPORT jint JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllFlashMain(JNIEnv *env, jclass cls, jint handle,
                                                                 jbyteArray buffer, jint length)
{
	if (handle != HANDLE || !isOpen || length < 0 || length > MAIN_FLASH_SIZE
	    || length > (*env)->GetArrayLength(env, buffer))
		return 1;
	(*env)->GetByteArrayRegion(env, buffer, 0, length, (jbyte *)mainFlash);
	report("main processor flashed: %lu bytes, byte sum 0x%lX", (unsigned long)length, sum(mainFlash, length));
	return 0;
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllGo(JNIEnv *env, jclass cls, jint handle, jint entryPoint)
{
	if (handle == HANDLE && isOpen)
		report("running from 0x%lX", (unsigned int)entryPoint, 0);
}

JNIEXPORT void JNICALL
Java_com_fendador_driver_flash_InstrumentDLLWrapper_dllClose(JNIEnv *env, jclass cls, jint handle)
{
	if (handle != HANDLE || !isOpen)
		return;
	isOpen = 0;
	report("closed; %lu bytes went to the JTAG port", (unsigned long)jtagBytes, 0);
}
