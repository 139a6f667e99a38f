#!/usr/bin/env python3
"""Stands in for the three HTTPS servers the app calls, as one process on 127.0.0.1:443:
rpp.rpdata.com (SOAP property data), www.bank.example (config and rate feeds, pages) and
calculator.example (renovation cost). Answers come from data/*.json, by what each request asks.
Standard library only; the certificate is server.pem (see make-certs)."""
import json, os, re, ssl, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit, parse_qs
from xml.etree import ElementTree
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, 'data', name), encoding='utf-8') as f:
        return json.load(f)


PROPS = load('properties.json')['properties']
BY_ID = {str(p['id']): p for p in PROPS}
FEEDS = load('feeds.json')
COSTS = load('costs.json')
PHOTO_BASE = 'https://rpp.rpdata.com/photos/'
NS = 'http://rpdata.com/bsg/schemas'


# ---------------------------------------------------------------- rpp.rpdata.com (SOAP)

def xml(tag, value):
    """dict -> child elements, list -> the element repeated, None -> left out, else text."""
    if value is None:
        return ''
    if isinstance(value, list):
        return ''.join(xml(tag, v) for v in value)
    if isinstance(value, dict):
        return '<%s>%s</%s>' % (tag, ''.join(xml(k, v) for k, v in value.items()), tag)
    return '<%s>%s</%s>' % (tag, escape(str(value)), tag)


def envelope(body):
    return ('<?xml version="1.0" encoding="UTF-8"?><soap:Envelope xmlns:soap='
            '"http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>%s</soap:Body></soap:Envelope>' % body)


def fault(text):
    return envelope('<soap:Fault><faultcode>soap:Client</faultcode><faultstring>%s</faultstring></soap:Fault>'
                    % escape(text))


def words(text):
    return re.sub(r'[^a-z0-9]', ' ', text.lower()).split()


def street(p):
    return '%s %s' % (p['street'], p['ext'])


def address(p):
    number = p['unit'] + '/' + p['number'] if p.get('unit') else p['number']
    return '%s %s, %s %s %s' % (number, street(p), p['suburb'], p['state'], p['postcode'])


SUGGESTIONS = {  # category code -> text of a property's suggestion
    '1': address,
    '2': lambda p: '%s, %s %s %s' % (street(p), p['suburb'], p['state'], p['postcode']),
    '3': lambda p: '%s, %s %s' % (p['suburb'], p['state'], p['postcode']),
    '4': lambda p: p['postcode']}


def suggest(text, category):
    """Addresses (1) match when each typed word starts a word of the address; streets (2),
    suburbs (3) and postcodes (4) when the suggestion starts with the typed text."""
    typed, found = words(text), []
    for p in PROPS:
        s = SUGGESTIONS[category](p)
        if category == '1':
            ok = all(any(w.startswith(t) for w in words(s)) for t in typed)
        else:
            ok = ' '.join(words(s)).startswith(' '.join(typed))
        if ok and s not in found:
            found.append(s)
    return found


def in_area(p, kind, value):
    """Whether a property lies in the area a search names by a suggestion text or typed text:
    'Richmond, VIC 3121', 'Lennox St, Richmond VIC 3121', '3121' or a whole address."""
    head, _, rest = value.partition(',')
    head, rest = ' '.join(words(head)), ' '.join(words(rest))
    if kind == 'exact_address':
        return words(address(p)) == words(value)
    if kind == 'postcode':
        return p['postcode'] == (re.match(r'\s*(\d*)', value).group(1))
    name = p['suburb'] if kind == 'suburb' else street(p)
    if kind == 'streetname' and head == p['street'].lower():
        head = street(p).lower()
    return head == name.lower() and all(w in words(SUGGESTIONS['3'](p)) for w in rest.split())


def photo_url(p, n, size):
    return '%s%s_%d_%s.png' % (PHOTO_BASE, p['id'], n, size)


def scan_date(p):
    return (p.get('listing') or {}).get('date') or p['sales'][-1][0]


def detail(p):
    l = p.get('listing')
    return {'property': {
        'propertyId': p['id'],
        'propertyAddress': {'localityName': p['suburb'], 'postCode': p['postcode'], 'stateCode': p['state'],
                            'streetExtension': p['ext'], 'streetName': p['street'],
                            'streetDesignator': p['number'], 'unitDesignator': p.get('unit')},
        'propertyAttributes': {'bedrooms': p['beds'], 'bathrooms': p['baths'], 'carSpaces': p['cars'],
                               'landArea': p['land'], 'floorArea': p['floor']},
        'propertyCoords': {'latitude': p['lat'], 'longitude': p['lng']},
        'propertyDefaultPhoto': {'largeURL': photo_url(p, 1, 'large'), 'mediumURL': photo_url(p, 1, 'medium'),
                                 'scanDate': scan_date(p)},
        'propertyDescriptors': {'categoryTypeName': p['type'].capitalize()},
        'reaAttribtes': {'reaId': p['rea']},
        'listingList': l and {'latestListDate': l['date'], 'latestListedPrice': l.get('price'),
                              'daysListed': l['days'], 'listingTypeDescription': l['type'],
                              'latestListedPriceDescription': l.get('desc'), 'agencyName': l['agency'],
                              'agencyPhone': l['agencyPhone'], 'agentName': l['agent'],
                              'agentPhone': l['agentPhone']},
        'salesHistoryList': [{'transferDate': d, 'transferPrice': v} for d, v in p['sales']]}}


def estimate(p):
    """Banded AVM: the range widens with the forecast standard deviation (FSD, in percent)."""
    v, fsd = p['avm'], p['fsd']
    level = 'HIGH' if fsd <= 10 else 'MEDIUM HIGH' if fsd <= 13 else 'MEDIUM' if fsd <= 17 else 'LOW'
    return {'propertyAVM': {'faresFSDScore': fsd, 'estimateValue': v,
                            'valueRangeLow': int(round(v * (1 - fsd / 100), -3)),
                            'valueRangeHigh': int(round(v * (1 + fsd / 100), -3)), 'confidenceLevel': level}}


def search_row(p, mapping_only):
    l = p.get('listing') or {}
    row = {'propertyId': p['id'], 'propertyType': p['type'], 'latitude': p['lat'], 'longitude': p['lng']}
    if not mapping_only:
        row.update({'listedType': l.get('type'), 'listedPrice': l.get('price'),
                    'mediumURL': photo_url(p, 1, 'medium'),
                    'propertyAddress': {'suburb': p['suburb'], 'postcode': p['postcode'], 'state': p['state'],
                                        'streetExtension': p['ext'], 'streetName': p['street'],
                                        'streetNumber': p['number'], 'unitNumber': p.get('unit')},
                    'propertyAttributes': {'bedrooms': p['beds'], 'bathrooms': p['baths'], 'carSpaces': p['cars']}})
    return row


def search(req):
    """By ids (propertyIdInput) or by area (searchAreaCriteria), then the filters: property types,
    allowed bedroom/bathroom/car space counts, on the market only when fetchPropertyOTM is 1."""
    ids = [e.text for e in req.iter('propertyIdList')]
    area = req.find('searchAreaCriteria')
    if area is not None:
        types = {e.text for e in area.iter('propertyTypes')}
        where = [(e.tag.lower(), e.text or '') for e in area if e.tag != 'propertyTypes']
        found = [p for p in PROPS if (not types or p['type'] in types)
                 and all(in_area(p, k, v) for k, v in where)]
    else:
        found = [BY_ID[i] for i in ids if i in BY_ID]
    for tag, key in (('bedrooms', 'beds'), ('bathrooms', 'baths'), ('carSpaces', 'cars')):
        allowed = {int(e.text) for e in req.iter(tag)}
        if allowed:
            found = [p for p in found if p[key] in allowed]
    if text(req, 'fetchPropertyOTM') == '1':
        found = [p for p in found if p.get('listing')]
    size = int(text(req, 'propertyOTMCriteria/pageSize') or 50)
    page = max(int(text(req, 'propertyOTMCriteria/pageNumber') or 1), 1)
    mapping_only = text(req, 'propertyOTMCriteria/mappingDetailsOnly') == '1'
    return {'propertySearchOTMs': [search_row(p, mapping_only) for p in found[(page - 1) * size:page * size]]}


def text(req, path):
    e = req.find(path)
    return None if e is None else (e.text or '').strip()


def soap(service, body):
    """(status, response envelope) for a SOAP request envelope posted to the named service."""
    try:
        root = ElementTree.fromstring(body)
    except ElementTree.ParseError as e:
        return 500, fault('Malformed request: %s' % e)
    for e in root.iter():  # answer by local names, whatever the prefixes
        e.tag = e.tag.rsplit('}', 1)[-1]
    body = root.find('Body')
    req = body[0] if body is not None and len(body) else None
    op = req.tag if req is not None else ''
    if op not in OPERATIONS.get(service, ()):
        return 500, fault('No operation %s on %s' % (op, service))
    if not text(req, 'sessionToken'):
        return 500, fault('error.integrator.authtoken.expired')
    pid = text(req, 'propertyId')
    if op == 'getSuggestionListRequest':
        category = text(req, 'searchCategories')
        if category not in SUGGESTIONS:
            return 500, fault('Unknown search category %s' % category)
        found = suggest(text(req, 'searchString') or '', category)[:int(text(req, 'maxSuggestionResults') or 10)]
        answer = {'suggestions': found}
    elif op == 'getPropertyIdListFromSuggestionRequest':
        typed, category = text(req, 'searchString') or '', text(req, 'searchCategory')
        exact = [p['id'] for p in PROPS if words(SUGGESTIONS.get(category, address)(p)) == words(typed)]
        answer = {'propertyIdList': exact or [p['id'] for p in PROPS if address(p) in suggest(typed, '1')]}
    elif op == 'searchRequest':
        answer = search(req)
    elif pid not in BY_ID:
        return 500, fault('No property with id %s' % pid)
    elif op == 'getPropertyDetailRequest':
        answer = detail(BY_ID[pid])
    elif op == 'getConfigAVMRequest':
        answer = estimate(BY_ID[pid])
    else:  # getPhotosRequest
        p = BY_ID[pid]
        answer = {'photoList': {'photo': [{'fileType': 'IMAGE', 'imageResolution': '640x480',
                                           'largeImageDisplayURL': photo_url(p, n, 'large'),
                                           'scanDate': scan_date(p)} for n in range(1, p['photos'] + 1)]}}
    name = op[:-len('Request')] + 'Response'
    return 200, envelope('<%s xmlns="%s">%s</%s>' % (name, NS, ''.join(xml(k, v) for k, v in answer.items()), name))


OPERATIONS = {
    'PropertyService': ('getSuggestionListRequest', 'getPropertyIdListFromSuggestionRequest',
                        'getPropertyDetailRequest'),
    'PropertySearchService': ('getConfigAVMRequest', 'getPhotosRequest', 'searchRequest')}

COLOURS = [(0x4f, 0x7c, 0xac), (0xc0, 0x6c, 0x3c), (0x5c, 0x9e, 0x5c), (0x8e, 0x5c, 0x9e), (0xb8, 0xa0, 0x3c)]


def png(colour, width, height):
    """A solid-colour RGB PNG."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' + bytes(colour) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------- calculator.example

def renovation_cost(params):
    """params: 'postcode=3121,category=RenovateKitchen,90-a=m,90-c=y,...' as the app builds it."""
    answers = dict(part.split('=', 1) for part in params.split(',') if '=' in part)
    category = COSTS['categories'].get(answers.pop('category', None))
    if category is None:
        return None
    postcode = answers.pop('postcode', '')
    region = COSTS['region'].get(postcode[:1], COSTS['region']['other'])
    letters, quantity, factor, extra = COSTS['letters'], 0.0, 1.0, 0.0
    for key, value in answers.items():
        value = value.strip().lower()
        if re.fullmatch(r'\d+(\.\d+)?', value):
            quantity += float(value)
        elif value == 'y':
            extra += COSTS['ticks'].get(key, COSTS['tick'] * category['base'])
        elif value:
            factor *= letters.get(value[0], 1 + letters['other'] * ((ord(value[0]) - ord('a')) % 5))
    return round(((category['base'] + category['unit'] * quantity) * factor + extra) * region, 2)


# ---------------------------------------------------------------- www.bank.example

def feed(rows):
    return {'components': [{'fileData': [
        {'tokenName': name, 'tokenTitle': title, 'tokenValue': [{'name': k, 'value': v} for k, v in values.items()]}
        for name, title, values in rows]}]}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, status, body, kind):
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        match = re.fullmatch(r'/bsgAU-2\.0/ws/(\w+)', urlsplit(self.path).path)
        if not match:
            return self.reply(404, 'Not found', 'text/plain')
        self.reply(*soap(match.group(1), body), 'text/xml;charset=UTF-8')

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        photo = re.fullmatch(r'/photos/(\d+)_(\d+)_(large|medium)\.png', path)
        if photo and photo.group(1) in BY_ID:
            size = (640, 480) if photo.group(3) == 'large' else (160, 120)
            return self.reply(200, png(COLOURS[int(photo.group(2)) % len(COLOURS)], *size), 'image/png')
        if path.startswith('/_util/app/'):
            name = path[len('/_util/app/'):]
            if name in FEEDS['feeds']:
                return self.reply(200, json.dumps(feed(FEEDS['feeds'][name])), 'application/json')
            if name in FEEDS['pages']:
                return self.reply(200, '<html><body><p>%s</p></body></html>' % escape(FEEDS['pages'][name]),
                                  'text/html;charset=UTF-8')
        if path.startswith('/UserService.svc/user/'):
            if not parse_qs(url.query).get('apikey', [''])[0].strip():
                return self.reply(401, '{"error":"apikey missing"}', 'application/json')
            cost = renovation_cost(path[len('/UserService.svc/user/'):])
            if cost is None:
                return self.reply(404, '{"error":"unknown category"}', 'application/json')
            return self.reply(200, json.dumps(cost), 'application/json')
        self.reply(404, 'Not found', 'text/plain')

    def log_request(self, code='-', size='-'):
        if isinstance(code, int) and code >= 400:
            super().log_request(code, size)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):  # one line, e.g. a client refusing the certificate
        print('stub server: %r' % sys.exc_info()[1], file=sys.stderr)


def main():
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, 'server.pem'))
    server = Server(('127.0.0.1', 443), Handler)
    # The handshake runs in each request's thread, so a client that fails it stops nothing else.
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    server.serve_forever()


if __name__ == '__main__':
    main()
