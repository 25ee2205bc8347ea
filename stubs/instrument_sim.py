#!/usr/bin/env python3
# Stand-in for the colour-measurement instruments that ToolCrib services: no instrument exists on
# these machines. One simulated instrument per run. It speaks the RCI, ICP and BCP framings that
# com.fendador.xdsiii.InstrumentConnection documents in its class comment.
#
#   python3 stubs/instrument_sim.py MODEL --pty PATH   a pseudo-terminal, its slave linked at PATH
#   python3 stubs/instrument_sim.py MODEL --tcp PORT   a TCP server on 127.0.0.1:PORT
#
# Each command is answered in the framing it came in. A line typed on standard input is sent to
# the host as an unsolicited reading (status 00), framed in the protocol the host used last (RCI
# until it has sent anything); a model in READINGS makes its own readings of the line instead.
#
# A model is a table in MODELS: command -> reply text, or handler(sim, arg) returning the reply
# text or (status, text), or None for no reply at all (as from an instrument that restarts). A
# received command is looked up whole, then by its end (arguments come first, as in "01GR"), then
# by its start ("EC hello"); arg is the rest. store(key) and query(key)
# give a set command and the query that returns what it stored. An unknown command gets status 01,
# the instruments' "unknown command".

import math
import os
import select
import signal
import socket
import sys
import tty
from xml.sax.saxutils import quoteattr

STX = 0x02
UNKNOWN_COMMAND = 0x01


def store(key):
    """A set command: keeps its argument under key and replies with no text."""
    def handler(sim, arg):
        sim.values[key] = arg
        return ''
    return handler


def query(key, default=''):
    """The query of a set command: replies with what store(key) kept, else default."""
    return lambda sim, arg: sim.values.get(key, default)


def setting(key, default):
    """A setting's code: the code after an index ("01" + code) stores the index under key, the code
    alone returns it, else default."""
    def handler(sim, arg):
        if arg:
            sim.values[key] = arg
            return ''
        return sim.values.get(key, default)
    return handler


# A model named in READINGS turns a line typed on standard input into the readings it sends.
READINGS = {}
MODELS = {
    'generic': {
        'sv': 'sv 1.00',                # version query
        'CE': '',                       # clear errors
        'EC': lambda sim, arg: arg,     # echo: "EC hello" replies "hello"
    },
}


# --- 9xx: the 900 series (Motorola 68032 family) -------------------------------------------------
# The instrument runs its application or, after JB, its boot block. Both answer the version query
# with the model number; only the boot block answers the boot size query BS. In boot mode EP erases
# the program (VP instead starts a comparison), then each Motorola S-record of the firmware comes as
# a command of its own and is written to (or compared with) the flash; JA checks the program's
# check bytes (the 16-bit sum of the other program bytes, in the flash's last two bytes) and returns
# to the application. The flash is kept for the run, so a verify after a load compares with it.

NINEXX_BOOT_SIZE = 0x10000      # the boot block, from address 0; the program follows it
NINEXX_FLASH_SIZE = 0x80000
SRECORD_ADDRESS_BYTES = {'0': 2, '1': 2, '2': 3, '3': 4, '5': 2, '7': 4, '8': 3, '9': 2}
BAD_RECORD = 0x03
BAD_ADDRESS = 0x04
VERIFY_FAILED = 0x05
BAD_CHECK_BYTES = 0x06


class RecordTable(dict):
    """A model table that also takes Motorola S-records: a command "S<type><hex pairs>" is answered
    by the entry under 'S-record', which gets the whole record as its arg."""

    @staticmethod
    def is_record(cmd):
        return (len(cmd) >= 4 and len(cmd) % 2 == 0 and cmd[0] == 'S'
                and cmd[1] in SRECORD_ADDRESS_BYTES and all(c in '0123456789ABCDEF' for c in cmd[2:]))

    def __contains__(self, cmd):
        return self.is_record(cmd) or dict.__contains__(self, cmd)

    def __getitem__(self, cmd):
        if self.is_record(cmd):
            return lambda sim, arg: dict.__getitem__(self, 'S-record')(sim, cmd)
        return dict.__getitem__(self, cmd)


def in_mode(boot, entry):
    """Answers entry only in the application (boot False) or only in the boot block (boot True)."""
    def handler(sim, arg):
        if sim.values.get('boot', False) != boot:
            return UNKNOWN_COMMAND, ''
        return entry(sim, arg) if callable(entry) else entry
    return handler


ninexx_separator = setting('separator', '00')      # "07CF" queries the separator's index, "nn07CF" sets it


def ninexx_jump_to_boot(sim, arg):
    sim.values['boot'], sim.values['verify'] = True, False
    return ''


def ninexx_erase(sim, arg):
    sim.values['flash'] = {}
    sim.values['verify'], sim.values['erased'] = False, True
    return ''


def ninexx_start_verify(sim, arg):
    sim.values['verify'] = True
    return ''


def ninexx_record(sim, record):
    """Writes one S-record's data to the flash, or compares it in a verify."""
    data = bytes.fromhex(record[2:])
    width = SRECORD_ADDRESS_BYTES[record[1]]
    if data[0] != len(data) - 1 or len(data) < width + 2 or sum(data) & 0xFF != 0xFF:
        return BAD_RECORD, ''
    if record[1] not in '123':
        return ''                   # header, count and end records carry no flash data
    address = int.from_bytes(data[1:1 + width], 'big')
    payload = data[1 + width:-1]
    if address < NINEXX_BOOT_SIZE or address + len(payload) > NINEXX_FLASH_SIZE:
        return BAD_ADDRESS, ''
    flash = sim.values.setdefault('flash', {})
    for i, b in enumerate(payload):
        if sim.values.get('verify'):
            if flash.get(address + i) != b:
                return VERIFY_FAILED, ''
        else:
            flash[address + i] = b
    return ''


def ninexx_jump_to_application(sim, arg):
    """Starts the application, unless the program was erased and its check bytes are wrong."""
    if sim.values.get('erased'):
        flash = sim.values.get('flash', {})
        total = sum(b for a, b in flash.items() if a < NINEXX_FLASH_SIZE - 2) & 0xFFFF
        if (flash.get(NINEXX_FLASH_SIZE - 2), flash.get(NINEXX_FLASH_SIZE - 1)) != (total >> 8, total & 0xFF):
            return BAD_CHECK_BYTES, ''
    sim.values['boot'], sim.values['verify'] = False, False
    return ''


def ninexx(model):
    """The table of a 900 series instrument whose version reply names model."""
    return RecordTable({
        'sv': lambda sim, arg: '%s %s' % (model, '0.90' if sim.values.get('boot') else '1.05'),
        'CE': in_mode(False, ''),                       # clear errors
        'SN': in_mode(False, '900123'),                 # serial number
        '07CF': in_mode(False, ninexx_separator),       # response separator
        'JB': ninexx_jump_to_boot,
        'BS': in_mode(True, '%X' % NINEXX_BOOT_SIZE),   # boot block size, in hex
        'EP': in_mode(True, ninexx_erase),
        'VP': in_mode(True, ninexx_start_verify),
        'S-record': in_mode(True, ninexx_record),
        'JA': in_mode(True, ninexx_jump_to_application),
    })


MODELS['9xx'] = ninexx('962')
MODELS['9xx-964'] = ninexx('964')
MODELS['9xx-939'] = ninexx('939')


# --- 5xx: the 500 series (Motorola 68032 family) -------------------------------------------------
# The 9xx's version, boot block and firmware commands, and the settings that the configuration tab
# sets: "nn" + code stores the index nn (the LCD contrast's value), the code alone returns it. LD
# restores the defaults but the baud rate; RE restarts the instrument, which does not answer it.
# The calibration references are taken at the factory level only (FP, back to user level with UP):
# "<sn>CS" sets the calibration strip's serial number, "<value><wavelength>LR" one reference
# reflectance, CC calculates the constants. An empty line on standard input sends a measurement:
# 31 reflectances, 400 to 700 nm in 10 nm steps, as factors with four decimals, between them the
# response separator.

FIVEXX_SETTINGS = {'01CF': ('baud', '03'), '02CF': ('auto transmit', '01'), '03CF': ('personality', '00'),
                   '07CF': ('separator', '00'), '09CF': ('delimiter', '01'), '0ACF': ('contrast', '09')}
FIVEXX_SEPARATORS = [' ', ',', '\t', '\r', '\r\n']
NOT_AT_FACTORY_LEVEL = 0x07


def factory_level(entry):
    """Answers entry only after the factory password."""
    return lambda sim, arg: entry(sim, arg) if sim.values.get('factory') else (NOT_AT_FACTORY_LEVEL, '')


def fivexx_password(factory):
    def handler(sim, arg):
        sim.values['factory'] = factory
        return ''
    return handler


def fivexx_restore_defaults(sim, arg):
    """The settings but the link's baud rate."""
    for key, default in FIVEXX_SETTINGS.values():
        if key != 'baud':
            sim.values.pop(key, None)
    return ''


def fivexx_reference(sim, arg):
    """"0.9439390LR": the reflectance 0.9439 at 390 nm."""
    try:
        sim.values.setdefault('references', {})[int(arg[-3:])] = float(arg[:-3])
    except ValueError:
        return BAD_RECORD, ''
    return ''


def fivexx_reading(sim, line):
    """An empty line: a measurement of an orange sample; another line is sent as it is."""
    if line.strip():
        return [line]
    refl = [0.05 + 0.8 / (1 + math.exp((590 - nm) / 12.0)) for nm in range(400, 701, 10)]
    separator = FIVEXX_SEPARATORS[int(sim.values.get('separator', '00'), 16) % len(FIVEXX_SEPARATORS)]
    return [separator.join('%.4f' % r for r in refl).encode('latin-1')]


def fivexx():
    table = ninexx('500')
    table.update({code: in_mode(False, setting(key, default)) for code, (key, default) in FIVEXX_SETTINGS.items()})
    table.update({
        'SN': in_mode(False, '500123'),
        'TR': '', 'TI': '',                             # protocol RCI, ICP
        'LD': in_mode(False, fivexx_restore_defaults),
        'MP': in_mode(False, ''),                       # make the settings permanent
        'RE': lambda sim, arg: None,
        'CW': in_mode(False, ''), 'CB': in_mode(False, ''),     # white and black calibration
        'FP': in_mode(False, fivexx_password(True)),
        'UP': in_mode(False, fivexx_password(False)),
        'CS': in_mode(False, factory_level(setting('calibration strip', ''))),
        'LR': in_mode(False, factory_level(fivexx_reference)),
        'CC': in_mode(False, factory_level(lambda sim, arg: '')),
    })
    return table


MODELS['5xx'] = fivexx()
READINGS['5xx'] = fivexx_reading


# --- dtp22: the DTP22 family (CA22, DS22, GAS22, MD22) -------------------------------------------
# The version reply names DTP22 and ends in the variant's boot suffix; the DS22 has suffix H. A line
# typed on standard input is a manual measurement: it is stored, and the host is sent the empty
# message that announces it (one zero byte under ICP). GM then returns the stored measurement after
# the variant's KA number in two hex digits and a space. RE restarts the instrument, which answers
# nothing. In boot mode (after JB) BM answers, EP erases the program (VP instead starts a
# comparison), each S-record of the firmware comes as a command of its own, and JA returns to the
# application.

def dtp22_measurement(sim, line):
    sim.values['measurement'] = line.decode('latin-1')
    return [b'\0' if sim.protocol == 'ICP' else b'']


def dtp22_erase(sim, arg):
    sim.values['firmware'], sim.values['compared'] = [], None
    return ''


def dtp22_start_verify(sim, arg):
    sim.values['compared'] = 0
    return ''


def dtp22_record(sim, record):
    """Keeps one firmware record, or in a verify compares it with the one kept in its place."""
    firmware, i = sim.values.setdefault('firmware', []), sim.values.get('compared')
    if i is None:
        firmware.append(record)
        return ''
    sim.values['compared'] = i + 1
    return '' if i < len(firmware) and firmware[i] == record else (VERIFY_FAILED, '')


def dtp22(suffix, ka):
    """The table of a DTP22 variant with its boot suffix and the KA number of its measurements."""
    return RecordTable({
        'sv': lambda sim, arg: 'DTP22 %s-%s' % ('0.90' if sim.values.get('boot') else '1.05', suffix),
        'CE': in_mode(False, ''),                       # clear errors
        'SN': in_mode(False, '220456'),                 # serial number
        'TR': in_mode(False, ''), 'TI': in_mode(False, ''),     # protocol RCI, ICP
        'BR': in_mode(False, ''),                       # baud rate, e.g. 19200BR
        'RE': in_mode(False, lambda sim, arg: None),    # reset
        'LD': in_mode(False, ''), 'MP': in_mode(False, ''),     # factory defaults, make permanent
        'CW': in_mode(False, ''), 'CB': in_mode(False, ''),     # white and black calibration
        'GM': in_mode(False, lambda sim, arg: '%02X %s' % (ka, sim.values.get('measurement', ''))),
        'JB': ninexx_jump_to_boot,
        'BM': in_mode(True, ''),
        'EP': in_mode(True, dtp22_erase),
        'VP': in_mode(True, dtp22_start_verify),
        'S-record': in_mode(True, dtp22_record),
        'JA': in_mode(True, lambda sim, arg: sim.values.update(boot=False) or ''),
    })


MODELS['dtp22'] = dtp22('H', 0x39)              # a DS22
MODELS['dtp22-ca22'] = dtp22('C', 0xCA)
MODELS['dtp22-gas22'] = dtp22('G', 0x6A)
MODELS['dtp22-md22'] = dtp22('M', 0x3D)
READINGS.update(dict.fromkeys(['dtp22', 'dtp22-ca22', 'dtp22-gas22', 'dtp22-md22'], dtp22_measurement))


# --- dtp20: the DTP20 --------------------------------------------------------------------------
# It answers the version query (naming the model), CE and EC like the generic model. Its
# measurements are binary records that it sends unasked: the record's number as a big-endian u32,
# then DTP20_VALUES big-endian u16 values of a simulated reading. A line typed on standard input
# gives the number of records to send (an empty line sends one). Connect with BCP, whose frames
# carry any bytes.

DTP20_VALUES = 8


def dtp20_records(sim, line):
    """The records that the line typed on standard input asks for."""
    try:
        count = int(line) if line.strip() else 1
    except ValueError:
        print('sim: type the number of records to send', file=sys.stderr, flush=True)
        return []
    records = []
    for _ in range(count):
        number = sim.values['records'] = sim.values.get('records', 0) + 1
        values = [(number * 100 + channel * 7) & 0xFFFF for channel in range(DTP20_VALUES)]
        records.append(number.to_bytes(4, 'big') + b''.join(v.to_bytes(2, 'big') for v in values))
        print('sim: record %s' % records[-1].hex(' '), file=sys.stderr, flush=True)
    return records


MODELS['dtp20'] = dict(MODELS['generic'], sv='DTP20 1.00')
READINGS['dtp20'] = dtp20_records


# --- atsii: the IntelliTrax (ATS II) system, over TCP in BCP ------------------------------------
# A command is a formatted message: its name in a 64-byte NUL-padded field, then its parameters in
# binary, integers least significant byte first, text in fixed NUL-padded fields (see
# FormattedMessageWriter); the replies are laid out the same way, or are text. FlashD, FlashT and
# FlashS carry firmware records, each a 3-byte address and a 2-byte length (most significant byte
# first) and the data, written to a simulated flash. SetStationDownloadMode makes the station also
# listen on port 5000, where a station download reaches it as DOWNLOAD_INSTR to send FlashS.
# CalibrationCheck reads the .ccv file at the path it is given, one patch a line: "NAME TARGET",
# the target reflectance in percent. With the vacuum on, each patch is measured on its target when
# the instrument was white calibrated (StartCal) since its references were last set, 2 % high
# otherwise; a patch passes within 1 %. The report is XML, laid out as CalibrationCheck.xsl shows.
# Model atsii-newhead starts with a new head detected (boot error 0x1001); a paper stop
# calibration (CalibrateNCIS) clears the boot errors.

ATSII_SERIAL = 'ITX00123'
ATSII_DOWNLOAD_PORT = 5000
ATSII_FACTORY_WHITE = [8650 + 20 * i for i in range(21)]     # reflectances x 100, 400 to 700 nm
ATSII_TOLERANCE, ATSII_UNCALIBRATED_OFFSET = 1.0, 2.0
ATSII_NETWORK = ['192.168.1.50', '255.255.255.0', '192.168.1.1', '192.168.1.1']   # IP, subnet, name server, gateway
CHECK_PASSED, CHECK_FAILED, CANNOT_READ_TARGET, PATTERN_RECOGNITION_FAILED = 0, 1, 4, 8
REPORT_TOO_BIG = 2          # added to CHECK_PASSED or CHECK_FAILED
BAD_PARAMETERS = 0x02


class MessageTable(dict):
    """A model table for formatted messages: the entry under the name in a command's first 64 bytes
    answers it and gets the parameters after them as its arg. A bare name (typed in the terminal)
    is found too."""

    @staticmethod
    def name(cmd):
        return cmd[:64].split('\0')[0]

    def __contains__(self, cmd):
        return dict.__contains__(self, self.name(cmd))

    def __getitem__(self, cmd):
        entry = dict.__getitem__(self, self.name(cmd))
        return lambda sim, arg: entry(sim, cmd[64:]) if callable(entry) else entry


def field(text, n):
    """Text in an n-byte NUL-padded field, as a reply string."""
    return text[:n - 1].ljust(n, '\0')


def le16(values):
    return ''.join(chr(v & 0xFF) + chr(v >> 8 & 0xFF) for v in values)


def atsii_set(key, length, also=None):
    """A set command whose parameters are length bytes: keeps them under key, replies 1."""
    def handler(sim, arg):
        if len(arg) != length:
            return BAD_PARAMETERS, ''
        sim.values[key] = arg
        sim.values.update(also or {})
        return '\x01'
    return handler


def atsii_vacuum(state, needs):
    def handler(sim, arg):
        if sim.values.get('vacuum', 'off') not in needs:
            return BAD_PARAMETERS, ''
        sim.values['vacuum'] = state
        return ''
    return handler


def atsii_flash(sim, arg, section):
    """Writes a FlashD/FlashT/FlashS message's records to the section's flash."""
    data, flash = arg.encode('latin-1'), sim.values.setdefault(section, {})
    while data:
        n = int.from_bytes(data[3:5], 'big')
        if len(data) < 5 + n:
            return BAD_RECORD, ''
        flash[int.from_bytes(data[:3], 'big')], data = data[5:5 + n], data[5 + n:]
    return '\x01'


def atsii_download_mode(sim, arg):
    if len(sim.servers) < 2:
        try:
            sim.servers.append(listen(ATSII_DOWNLOAD_PORT))
            print('sim: station download on 127.0.0.1:%d' % ATSII_DOWNLOAD_PORT, file=sys.stderr, flush=True)
        except OSError as e:
            print('sim: cannot listen for the station download: %s' % e, file=sys.stderr, flush=True)
            return BAD_PARAMETERS, ''
    return ''


def atsii_calibration_check(sim, arg):
    if sim.values.get('vacuum') != 'on':
        return PATTERN_RECOGNITION_FAILED, ''
    path = arg.split('\0')[0]
    try:
        with open(path) as f:
            patches = [(name, float(target)) for name, target in (line.split() for line in f if line.strip())]
    except (OSError, ValueError):
        return CANNOT_READ_TARGET, ''
    if not patches:
        return CANNOT_READ_TARGET, ''
    offset = 0.0 if sim.values.get('calibrated') else ATSII_UNCALIBRATED_OFFSET
    rows = ['  <Patch name=%s target="%.2f" measured="%.2f" difference="%.2f" result="%s"/>\n'
            % (quoteattr(name), target, target + offset, offset, 'PASS' if offset <= ATSII_TOLERANCE else 'FAIL')
            for name, target in patches]
    status = CHECK_PASSED if offset <= ATSII_TOLERANCE else CHECK_FAILED
    report = ('<CalibrationCheck serial="%s" file=%s tolerance="%.2f" result="%s">\n%s</CalibrationCheck>'
              % (ATSII_SERIAL, quoteattr(path), ATSII_TOLERANCE, ('PASS', 'FAIL')[status], ''.join(rows)))
    report = report.encode('utf-8').decode('latin-1')
    if len(report) > 0xFFFF:
        return status + REPORT_TOO_BIG, ''
    return status, report


def atsii(boot_errors):
    """The table of an IntelliTrax that starts with the boot errors given."""
    factory = le16(ATSII_FACTORY_WHITE) + field(ATSII_SERIAL, 9) + le16([0, 0, 0])
    network = ''.join(socket.inet_aton(a).decode('latin-1') for a in ATSII_NETWORK) + '\0' + field('INTELLITRAX01', 32)
    errors = lambda sim: sim.values.setdefault('boot_errors', list(boot_errors))
    return MessageTable({
        'VersionD': 'DAS 2.10',
        'VersionS': 'Station 1.40',
        'VersionT': 'Tracking 1.05',
        'GetSerialNumber': field(ATSII_SERIAL, 33),
        'GetBootErrors': lambda sim, arg: le16([len(errors(sim)), (errors(sim) + [0])[0]]),
        'ClearErrorState': '\x01',
        'IsPolarized': '\x00',
        'GetCalRefs': lambda sim, arg: sim.values.get('calrefs', factory),
        'GetFactoryCalRefs': factory,
        'SetCalRefs': atsii_set('calrefs', len(factory), {'calibrated': False}),
        'StartCal': atsii_set('calibrated_at', 8, {'calibrated': True}),
        'CalibrateNCIS': lambda sim, arg: sim.values.update(boot_errors=[]) or '',
        'EnableVaccum': atsii_vacuum('enabled', ('off', 'enabled')),
        'StartVaccum': atsii_vacuum('on', ('enabled', 'on')),
        'StopVaccum': atsii_vacuum('enabled', ('enabled', 'on')),
        'DisableVaccum': atsii_vacuum('off', ('off', 'enabled')),
        'CalibrationCheck': atsii_calibration_check,
        'GetNetworkConfig': lambda sim, arg: field(ATSII_SERIAL, 33) + sim.values.get('network', network),
        'SetNetworkConfig': lambda sim, arg: atsii_set('network', len(network))(sim, arg[33:]),
        'SetStationDownloadMode': atsii_download_mode,
        'FlashD': lambda sim, arg: atsii_flash(sim, arg, 'DAS'),
        'FlashT': lambda sim, arg: atsii_flash(sim, arg, 'TRACKING'),
        'FlashS': lambda sim, arg: atsii_flash(sim, arg, 'STATION'),
    })


MODELS['atsii'] = atsii([])
MODELS['atsii-newhead'] = atsii([0x1001])


# --- dtp94: the DTP94 display colorimeter -------------------------------------------------------
# The version reply names the model. The response separator is set and queried as on the 9xx; it
# also joins the values of a reading, which MA takes (X, Y and Z). CB runs the black calibration,
# RE resets the instrument, LD restores the default separator (as on the 5xx) and MP makes the
# settings permanent.

def dtp94_measure(sim, arg):
    separator = FIVEXX_SEPARATORS[int(sim.values.get('separator', '00'), 16)]
    return separator.join(('41.24', '21.26', '1.93'))


MODELS['dtp94'] = {
    'sv': 'DTP94 1.02',
    'CE': '',
    'SN': '94001234',
    '07CF': ninexx_separator,
    'MA': dtp94_measure,
    'CB': '',
    'RE': '',
    'LD': fivexx_restore_defaults,
    'MP': '',
}


# --- vericolor: the Vericolor hub and its measuring head ------------------------------------------
# RCI text commands. "1zz" routes the queries that follow to the head until "0zz": the head answers
# its own "sn" and "sv" and the LED temperatures "04gr". "104cs" and "105cs" (last calibration and
# last verify time) are each followed by the time, in seconds since 1990, as a command of its own,
# which "104cg" and "105cg" then return. "ge" lists the error codes, "ce" clears them. After "re"
# (reset) the head warms up: "ms" reads 62 for two queries, then 60 (ready). A verify fails (status
# 06) until the calibration of its colour ran; "ld" (factory defaults) undoes the calibrations and
# times. "1jm" starts the boot block, which answers "sv" with its boot version and writes the
# firmware's Intel HEX records, each sent as a command of its own, into a simulated flash (status
# 03 for a bad record); "fjm" and then "0tr" start the application again. What the host sends
# without waiting ("re", "104cs"/"105cs" and the time, "fjm", "0tr") gets no reply.

VERICOLOR_VERIFY_FAILED = 0x06


class VericolorTable(RecordTable):
    """A RecordTable whose records are Intel HEX records ":<hex pairs>" and the bare numbers that
    follow 104cs and 105cs."""

    @staticmethod
    def is_record(cmd):
        return cmd.isdigit() or (cmd[:1] == ':' and all(c in '0123456789ABCDEF' for c in cmd[1:]))


def vericolor_hub_or_head(hub, head):
    return lambda sim, arg: head if sim.values.get('head') else hub


def vericolor_set(key, value, reply=''):
    def handler(sim, arg):
        sim.values[key] = value
        return reply
    return handler


def vericolor_measure_status(sim, arg):
    warmup = sim.values.get('warmup', 0)
    sim.values['warmup'] = max(warmup - 1, 0)
    return '62' if warmup else '60'


def vericolor_verify(colour):
    return lambda sim, arg: '' if sim.values.get('cal ' + colour) else (VERICOLOR_VERIFY_FAILED, '')


def vericolor_factory_defaults(sim, arg):
    for key in ('104cg', '105cg', 'cal white', 'cal black'):
        sim.values.pop(key, None)
    return ''


def vericolor_record(sim, cmd):
    """A number stores the time that 104cs or 105cs announced; in the boot block a HEX record is
    written to the flash (data records at their address, type 04 sets the upper address)."""
    if cmd.isdigit():
        if sim.values.get('boot') or 'time' not in sim.values:
            return UNKNOWN_COMMAND, ''
        sim.values[sim.values.pop('time')] = cmd
        return None
    if not sim.values.get('boot'):
        return UNKNOWN_COMMAND, ''
    data = bytes.fromhex(cmd[1:]) if len(cmd) % 2 else b''
    if len(data) < 5 or data[0] != len(data) - 5 or sum(data) & 0xFF:
        return BAD_RECORD, ''
    if data[3] == 0x04:
        sim.values['upper'] = int.from_bytes(data[4:6], 'big') << 16
    elif data[3] == 0x00:
        address = sim.values.get('upper', 0) + int.from_bytes(data[1:3], 'big')
        flash = sim.values.setdefault('flash', {})
        for i, b in enumerate(data[4:-1]):
            flash[address + i] = b
    return ''


MODELS['vericolor'] = VericolorTable({
    'sv': lambda sim, arg: 'VC100 b1.02' if sim.values.get('boot') else
                           ('VS200 v2.10' if sim.values.get('head') else 'VC100 v1.23'),
    'sn': in_mode(False, vericolor_hub_or_head('VC001234', 'VS005678')),
    '1zz': in_mode(False, vericolor_set('head', True)),
    '0zz': in_mode(False, vericolor_set('head', False)),
    '04gr': in_mode(False, vericolor_hub_or_head((UNKNOWN_COMMAND, ''), '31.5,31.8,32.0,31.6,31.9,32.2,31.7,31.4')),
    'ms': in_mode(False, vericolor_measure_status),
    'ge': in_mode(False, query('errors', '5,7')),
    'ce': in_mode(False, vericolor_set('errors', '0')),
    're': in_mode(False, vericolor_set('warmup', 2, None)),
    '104cg': in_mode(False, query('104cg', '1040000000')),
    '105cg': in_mode(False, query('105cg', '1040000000')),
    '104cs': in_mode(False, vericolor_set('time', '104cg', None)),
    '105cs': in_mode(False, vericolor_set('time', '105cg', None)),
    'mp': in_mode(False, ''),
    'ld': in_mode(False, vericolor_factory_defaults),
    'ma': in_mode(False, ''),
    '1cw': in_mode(False, vericolor_set('cal white', True)),
    '1cb': in_mode(False, vericolor_set('cal black', True)),
    '1vw': in_mode(False, vericolor_verify('white')),
    '1vb': in_mode(False, vericolor_verify('black')),
    '1jm': in_mode(False, vericolor_set('boot', True)),
    'fjm': in_mode(True, None),
    '0tr': in_mode(True, vericolor_set('boot', False, None)),
    'S-record': vericolor_record,
})


# --- platescope: the PlateScope -------------------------------------------------------------------
# Reached over USB (a pty, through xdsiii.usb.port) or TCP (the tool's "localhost" serial number).
# "sv" is the awake poll sent before every command, "SV" the firmware version. Strips of measured
# patches: "01GR" counts them (hex), "NN01GR" gives strip NN (a header line and one line per patch),
# "01CD" clears them. The plate database is a list of records: record 00 holds the database
# version as its value 0F, record 01 is empty, then one record per plate. "01cp" tells the selected
# record, "pp01cp" selects record pp (hex); "ii0Acp" reads value ii of the selected record. An
# update starts with "12340Ccp" (the key 1234 erases the database); "text04cp" to "text09cp" and
# "value ii0Acp"/"value ii0Bcp" (measured and offset values) fill an edit buffer, and "0Dcp" writes
# the buffer to the selected record and selects the next. "02cp" counts the records (hex), "03cp"
# gives the database format. "ns" asks for the firmware update mode, which the boot-loader library
# stand-in (stubs/native/platescopewrapper.c) simulates.

IMPROPER_PARAMETER = 0x02
PLATESCOPE_STRIPS = ['20260105093000,0,0,0,0,1\r\n10.0,10.4,45.0,12.1,60.0,150.0\r\n50.0,49.5,45.0,27.3,60.0,150.0\r\n',
                     '20260105093500,0,1,0,0,3\r\n25.0,26.1,0.0,18.0,0.0,0.0\r\n']


def platescope_strips(sim, arg):
    strips = sim.values.setdefault('strips', list(PLATESCOPE_STRIPS))
    if not arg:
        return '%X' % len(strips)
    if not arg.isdigit() or not 1 <= int(arg) <= len(strips):
        return IMPROPER_PARAMETER, ''
    return strips[int(arg) - 1]


def platescope_clear_strips(sim, arg):
    sim.values['strips'] = []
    return ''


def platescope_database(sim):
    return sim.values.setdefault('database', [
        {'0A': {'0F': '1.00'}}, {},
        {'name': 'Standard plate', 'index': '1', 'substrate': '0', 'image': '0', 'screen': '0',
         'illumination': '0', '0A': {'00': '50.0'}, '0B': {'00': '00.0'}}])


def platescope_select(sim, arg):
    if not arg:
        return '%02X' % sim.values.get('selected', 0)
    sim.values['selected'], sim.values['buffer'] = int(arg, 16), {}
    return ''


def platescope_field(field):
    """Puts the text before the command into the edit buffer as field."""
    def handler(sim, arg):
        sim.values.setdefault('buffer', {})[field] = arg
        return ''
    return handler


def platescope_value(field):
    """"value ii" + command sets value ii in the edit buffer; "ii" + command reads the selected record's."""
    def handler(sim, arg):
        value, index = arg[:-2], arg[-2:]
        if value:
            sim.values.setdefault('buffer', {}).setdefault(field, {})[index] = value
            return ''
        database, selected = platescope_database(sim), sim.values.get('selected', 0)
        if selected >= len(database):
            return IMPROPER_PARAMETER, ''
        return database[selected].get(field, {}).get(index, '')
    return handler


def platescope_begin_update(sim, arg):
    if arg != '1234':
        return IMPROPER_PARAMETER, ''
    sim.values['database'], sim.values['selected'], sim.values['buffer'] = [], 0, {}
    return ''


def platescope_write_buffer(sim, arg):
    database, selected = platescope_database(sim), sim.values.get('selected', 0)
    if selected > len(database):
        return IMPROPER_PARAMETER, ''
    database[selected:selected + 1] = [sim.values.get('buffer', {})]
    sim.values['selected'], sim.values['buffer'] = selected + 1, {}
    return ''


MODELS['platescope'] = {
    'sv': 'PlateScope',                     # awake poll
    'SV': '2.10',                           # firmware version
    '00SN': 'PS104233',                     # serial number
    'XE': '0',                              # error list: hex codes, 0 = none
    'CE': '',                               # clear errors
    '01GR': platescope_strips,
    '01CD': platescope_clear_strips,
    'LK': store('lock'),                    # 02LK locks the instrument's panel, 01LK releases it
    '01CK': store('clock'),                 # HHmmssMMddyyyy
    '01CV': store('calibration references'),
    '01cp': platescope_select,
    '02cp': lambda sim, arg: '%02X' % len(platescope_database(sim)),
    '03cp': '1.0',                          # database format
    '04cp': platescope_field('name'),
    '05cp': platescope_field('index'),
    '06cp': platescope_field('substrate'),
    '07cp': platescope_field('image'),
    '08cp': platescope_field('screen'),
    '09cp': platescope_field('illumination'),
    '0Acp': platescope_value('0A'),         # measured values
    '0Bcp': platescope_value('0B'),         # offset values
    '0Ccp': platescope_begin_update,
    '0Dcp': platescope_write_buffer,
    'mp': '',
    'ns': '',                               # to the firmware update mode
}


def xor(data):
    x = 0
    for b in data:
        x ^= b
    return x


class Sim:
    """One instrument: its model's table, the values set commands stored, the host's protocol."""

    def __init__(self, table):
        self.table = table
        self.values = {}
        self.protocol = 'RCI'
        self.icp_type, self.icp_device = 0x01, 0xFF    # of the last ICP command
        self.inbuf = b''
        self.servers = []       # the listening sockets of a TCP run

    def answer(self, cmd):
        """Returns (status, reply text) for one command."""
        if cmd in self.table:
            entry, arg = self.table[cmd], ''
        else:
            ends = [k for k in self.table if cmd.endswith(k)]
            starts = [k for k in self.table if cmd.startswith(k)]
            if ends:
                key = max(ends, key=len)
                entry, arg = self.table[key], cmd[:-len(key)]
            elif starts:
                key = max(starts, key=len)
                entry, arg = self.table[key], cmd[len(key):].strip()
            else:
                return UNKNOWN_COMMAND, ''
        reply = entry(self, arg) if callable(entry) else entry
        return reply if isinstance(reply, tuple) else (0, reply)

    def frame(self, status, payload):
        """Frames a reply or an unsolicited reading in the current protocol."""
        if self.protocol == 'ICP':
            body = bytes([self.icp_type, self.icp_device, status]) + len(payload).to_bytes(2, 'big') + payload
            return bytes([STX]) + body + bytes([xor(body)])
        if self.protocol == 'BCP':
            return len(payload).to_bytes(2, 'big') + bytes([status]) + payload
        return payload + b'<%02X>\r\n' % status

    def receive(self, data):
        """Takes bytes from the host; returns the framed replies to the commands completed."""
        self.inbuf += data
        out = b''
        while self.inbuf:
            if self.inbuf[0] == STX:
                # ICP: STX type device status length(2) payload checksum
                if len(self.inbuf) < 6 or len(self.inbuf) < 7 + int.from_bytes(self.inbuf[4:6], 'big'):
                    break
                n = int.from_bytes(self.inbuf[4:6], 'big')
                frame, self.inbuf = self.inbuf[:7 + n], self.inbuf[7 + n:]
                self.protocol, self.icp_type, self.icp_device = 'ICP', frame[1], frame[2]
                if xor(frame[1:6 + n]) != frame[6 + n]:
                    print('sim: ICP frame with a wrong checksum dropped', file=sys.stderr, flush=True)
                    continue
                cmd = frame[6:6 + n]
            elif self.inbuf[0] < STX:
                # BCP: length(2) payload; a text command never starts with these bytes
                if len(self.inbuf) < 2 or len(self.inbuf) < 2 + int.from_bytes(self.inbuf[:2], 'big'):
                    break
                n = int.from_bytes(self.inbuf[:2], 'big')
                cmd, self.inbuf = self.inbuf[2:2 + n], self.inbuf[2 + n:]
                self.protocol = 'BCP'
            else:
                # RCI: text up to CR; an LF is taken the same way, empty lines are skipped
                ends = [i for i in (self.inbuf.find(b'\r'), self.inbuf.find(b'\n')) if i >= 0]
                if not ends:
                    break
                cmd, self.inbuf = self.inbuf[:min(ends)], self.inbuf[min(ends) + 1:]
                self.protocol = 'RCI'
                if not cmd:
                    continue
            status, text = self.answer(cmd.decode('latin-1'))
            print('sim: %s %r -> <%02X> %r' % (self.protocol, cmd.decode('latin-1'), status, text),
                  file=sys.stderr, flush=True)
            if text is not None:
                out += self.frame(status, text.encode('latin-1'))
        return out


def write_all(fd, data):
    while data:
        data = data[os.write(fd, data):]


def listen(port):
    server = socket.socket()
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(('127.0.0.1', port))
    server.listen(1)
    return server


def main():
    args = sys.argv[1:]
    if len(args) != 3 or args[0] not in MODELS or args[1] not in ('--pty', '--tcp'):
        sys.exit('usage: instrument_sim.py MODEL --pty PATH | MODEL --tcp PORT  (models: %s)'
                 % ', '.join(MODELS))
    sim = Sim(MODELS[args[0]])
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    conn = link = None
    if args[1] == '--pty':
        # The sim keeps the slave open too, so the host can close and reopen the link.
        link, slave = os.openpty()
        tty.setraw(slave)
        if os.path.lexists(args[2]):
            os.remove(args[2])
        os.symlink(os.ttyname(slave), args[2])
        print('sim: %s on %s -> %s' % (args[0], args[2], os.ttyname(slave)), file=sys.stderr, flush=True)
    else:
        sim.servers.append(listen(int(args[2])))
        print('sim: %s on 127.0.0.1:%s' % (args[0], args[2]), file=sys.stderr, flush=True)
    stdin_open, pending = True, b''
    try:
        while True:
            fds = ([0] if stdin_open else []) + ([link] if link is not None else sim.servers)
            for fd in select.select(fds, [], [])[0]:
                if fd in sim.servers:
                    conn = fd.accept()[0]
                    link, sim.inbuf = conn.fileno(), b''
                elif fd == 0:
                    data = os.read(0, 4096)
                    stdin_open = bool(data)
                    *lines, pending = (pending + data).split(b'\n')
                    for line in lines:
                        if link is None:
                            print('sim: no host connected, reading dropped', file=sys.stderr, flush=True)
                            continue
                        for reading in READINGS.get(args[0], lambda sim, line: [line])(sim, line.rstrip(b'\r')):
                            write_all(link, sim.frame(0, reading))
                else:
                    data = os.read(link, 4096)
                    if not data:            # the TCP host closed; wait for the next one
                        conn.close()
                        conn = link = None
                        continue
                    write_all(link, sim.receive(data))
    finally:
        if args[1] == '--pty' and os.path.islink(args[2]):
            os.remove(args[2])


if __name__ == '__main__':
    main()
