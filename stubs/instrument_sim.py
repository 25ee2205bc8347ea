#!/usr/bin/env python3
# Stand-in for the colour-measurement instruments that ToolCrib services: no instrument exists on
# these machines. One simulated instrument per run. It speaks the RCI, ICP and BCP framings that
# com.fendador.xdsiii.InstrumentConnection documents in its class comment.
#
#   python3 stubs/instrument_sim.py MODEL --pty PATH   a pseudo-terminal, its slave linked at PATH
#   python3 stubs/instrument_sim.py MODEL --tcp PORT   a TCP server on 127.0.0.1:PORT
#
# Each command is answered in the framing it came in. A line typed on standard input is sent to
# the host as an unsolicited reading (status 00; a model's 'reading' entry may make another payload
# of it), framed in the protocol the host used last (RCI until it has sent anything).
#
# A model is a table in MODELS: command -> reply text, or handler(sim, arg) returning the reply
# text, (status, text) or None (no reply). A received command is looked up whole, then by its end (arguments come
# first, as in "01GR"), then by its start ("EC hello"); arg is the rest. store(key) and query(key)
# give a set command and the query that returns what it stored. An unknown command gets status 01,
# the instruments' "unknown command".

import os
import select
import signal
import socket
import sys
import tty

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


def ninexx_separator(sim, arg):
    """"07CF" queries the response separator's index, "nn07CF" sets it."""
    if arg:
        sim.values['separator'] = arg
        return ''
    return sim.values.get('separator', '00')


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
    return b'\0' if sim.protocol == 'ICP' else b''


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
        'reading': dtp22_measurement,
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

    def reading(self, line):
        """The payload sent for a line typed on standard input: the line, unless the model's
        'reading' entry makes another of it."""
        return self.table['reading'](self, line) if 'reading' in self.table else line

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
            if text is not None:            # None: the command is not answered
                out += self.frame(status, text.encode('latin-1'))
        return out


def write_all(fd, data):
    while data:
        data = data[os.write(fd, data):]


def main():
    args = sys.argv[1:]
    if len(args) != 3 or args[0] not in MODELS or args[1] not in ('--pty', '--tcp'):
        sys.exit('usage: instrument_sim.py MODEL --pty PATH | MODEL --tcp PORT  (models: %s)'
                 % ', '.join(MODELS))
    sim = Sim(MODELS[args[0]])
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    server = conn = None
    link = None
    if args[1] == '--pty':
        # The sim keeps the slave open too, so the host can close and reopen the link.
        link, slave = os.openpty()
        tty.setraw(slave)
        if os.path.lexists(args[2]):
            os.remove(args[2])
        os.symlink(os.ttyname(slave), args[2])
        print('sim: %s on %s -> %s' % (args[0], args[2], os.ttyname(slave)), file=sys.stderr, flush=True)
    else:
        server = socket.socket()
        server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        server.bind(('127.0.0.1', int(args[2])))
        server.listen(1)
        print('sim: %s on 127.0.0.1:%s' % (args[0], args[2]), file=sys.stderr, flush=True)
    stdin_open, pending = True, b''
    try:
        while True:
            fds = ([0] if stdin_open else []) + ([link] if link is not None else [server])
            for fd in select.select(fds, [], [])[0]:
                if fd is server:
                    conn = server.accept()[0]
                    link, sim.inbuf = conn.fileno(), b''
                elif fd == 0:
                    data = os.read(0, 4096)
                    stdin_open = bool(data)
                    *lines, pending = (pending + data).split(b'\n')
                    for line in lines:
                        if link is None:
                            print('sim: no host connected, reading dropped', file=sys.stderr, flush=True)
                        else:
                            write_all(link, sim.frame(0, sim.reading(line.rstrip(b'\r'))))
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
