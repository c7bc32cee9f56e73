#!/usr/bin/env python3
"""Stand-in for the Alsalix service, for runs and tests on this machine.

The real service cannot be had, so this small server does its work in memory from the requests
the Android app sends: users and session tokens, connected mail and drive accounts, their labels,
mails, files and folders, workspaces and their items, home cards, contacts, search, the change
feed the app's sync reads, and the two websockets that push changes. No outside provider is
called: an OAuth code or token the app hands over stands for the provider account's e-mail
address (a run plays the provider's part).

It serves TLS with the self-signed certificate kept beside this file (cert.pem, key.pem for
"localhost" and 127.0.0.1; Java trusts it through truststore.jks). Python 3 standard library only.

    python3 stubs/server/alsalix_server.py [--port 443]

URL paths and parameter names are those of AlsalixValues.Web in the app. Error replies are HTTP
500 with a JSON body {statusCode, responseText}; statusCode 414 means the session is unknown.
POST /__reset (used by the tests) empties the state.
"""
import argparse
import base64
import email.parser
import email.policy
import gzip
import hashlib
import json
import os
import mimetypes
import re
import ssl
import struct
import threading
import time
import uuid
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote
from xml.etree import ElementTree

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/alsalix_client_api"
STATUSCODE, RESPONSETEXT, RESPONSE = "statusCode", "responseText", "response"
BLOB_PATH = "/alsalixblob/"
LOCK = threading.RLock()
PAGE = 500   # changes per getnextchanges reply


class Fail(Exception):
    """An error reply: HTTP 500 whose body carries the service status code and text."""

    def __init__(self, code, text):
        super().__init__(text)
        self.code, self.text = code, text


class Raw:
    """A non-JSON reply (plain text or bytes)."""

    def __init__(self, body, ctype="text/plain; charset=utf-8", status=200):
        self.body = body.encode() if isinstance(body, str) else body
        self.ctype, self.status = ctype, status


def millis():
    return int(time.time() * 1000)


def now():
    """Dates in replies are epoch milliseconds, as text."""
    return str(millis())


def new_id():
    return uuid.uuid4().hex


def parse_date(text):
    """Service dates ("dd/MM/yyyy HH:mm:ss[.SSS]", UTC) or epoch millis, as epoch millis."""
    text = (text or "").strip()
    if text.isdigit():
        return int(text)
    for fmt in ("%d/%m/%Y %H:%M:%S.%f", "%d/%m/%Y %H:%M:%S"):
        try:
            return int(datetime.strptime(text, fmt).replace(tzinfo=timezone.utc).timestamp() * 1000)
        except ValueError:
            pass
    return 0


def pub(obj):
    """A copy of a stored object without its server-only ("_") keys."""
    if isinstance(obj, dict):
        return {k: pub(v) for k, v in obj.items() if not k.startswith("_")}
    if isinstance(obj, list):
        return [pub(v) for v in obj]
    return obj


FILE_TYPES = {"doc": "doc docx odt rtf", "sheet": "xls xlsx ods csv", "ppt": "ppt pptx odp",
              "pdf": "pdf", "audio": "mp3 wav ogg m4a aac", "image": "jpg jpeg png gif bmp webp",
              "text": "txt log md xml json html", "video": "mp4 3gp mkv avi mov"}


def file_type(name):
    ext = name.rsplit(".", 1)[1].lower() if "." in name else ""
    for kind, exts in FILE_TYPES.items():
        if ext and ext in exts.split():
            return ext, kind
    return ext, ext


class Store:
    """Everything the service holds; replaced wholesale by reset()."""

    def __init__(self):
        self.users = {}        # userId -> profile (+ _password, _frozen)
        self.sessions = {}     # token -> userId
        self.devices = {}      # deviceId -> push registration
        self.accounts = {}     # serviceAccountId -> service account
        self.labels = {}       # labelId -> label
        self.mails = {}        # mailId -> mail (+ _body)
        self.files = {}        # fileId -> file (+ _data)
        self.blobs = {}        # blobName -> {"_blocks", "_data", "_owner", "_kind"}
        self.workspaces = {}   # wsId -> workspace (+ _image)
        self.items = {}        # wsItemId -> workspace item
        self.logs = {}         # wsItemId -> {userId: log}
        self.cards = {}        # cardId -> card
        self.contacts = {}     # contactCardId -> contact card
        self.feeds = {}        # userId -> {"user": [changes], "ws": [changes]}
        self.sockets = {}      # userId -> {"user": set(WebSocket), "ws": set(WebSocket)}
        self.last_seen = {}    # userId -> date the workspace socket closed


S = Store()
ROUTES = {}


def route(method, path, auth=True):
    def register(fn):
        ROUTES[(method, path)] = (fn, auth)
        return fn
    return register


# ----------------------------------------------------------------------------------- change feed

def emit(uid, stream, action, key=None, obj=None, **extra):
    """Appends a change to a user's feed ("user": mails, files, cards...; "ws": workspaces) and
    pushes it over that user's socket for the stream."""
    feed = S.feeds.setdefault(uid, {"user": [], "ws": []})[stream]
    change = {"changeId": str(len(feed) + 1), "eAction": action, "userId": uid, "addedOn": now()}
    change.update(extra)
    if key:
        change[key] = pub(obj)
    feed.append(change)
    for ws in list(S.sockets.get(uid, {}).get(stream, ())):
        ws.send_text(json.dumps(change))


def emit_ws(ws, action, key=None, obj=None, **extra):
    """A workspace change for every member of the workspace."""
    for u in ws["users"]:
        if u.get("userId"):
            emit(u["userId"], "ws", action, key, obj, **extra)


# --------------------------------------------------------------------------------- users, people

def login_model(user, token):
    return {"userId": user["userId"], "userName": user["userName"], "sessionToken": token,
            "displayName": user["displayName"], "photoUrl": user["photoUrl"]}


def new_session(user):
    token = new_id()
    S.sessions[token] = user["userId"]
    return login_model(user, token)


def user_by_name(name):
    name = (name or "").strip().lower()
    return next((u for u in S.users.values() if u["userName"].lower() == name), None)


def create_user(user_name, password, first="", last=""):
    uid = new_id()
    display = (first + " " + last).strip() or user_name.split("@")[0]
    S.users[uid] = {"userId": uid, "userName": user_name, "emailId": user_name, "firstName": first,
                    "lastName": last, "displayName": display, "photoUrl": "", "imageUrls": [],
                    "dob": "", "gender": "", "mobileNo": "", "address": "", "city": "", "state": "",
                    "country": "", "addedOn": now(), "_password": password, "_frozen": False}
    return S.users[uid]


def person(user, permission=None):
    """CreatedBy / WorkspaceUsers shape of a user."""
    p = {"userId": user["userId"], "emailId": user["userName"], "displayName": user["displayName"],
         "photoUrl": user["photoUrl"]}
    if permission:
        p.update(permission=permission, hasMute=False)
    return p


def someone(address):
    """The person behind an e-mail address: a user of this service, else one without a user id."""
    user = user_by_name(address)
    if user:
        return person(user)
    return {"userId": "", "emailId": address, "displayName": address.split("@")[0], "photoUrl": ""}


# -------------------------------------------------------------------------------------- accounts

LABEL_TYPES = ["Inbox", "Draft", "Sent", "Spam", "Trash"]


def modes_of(service):
    """Google, Microsoft (hotmail) and Office 365 accounts carry mail and a drive."""
    if service in ("gmail", "hotmail", "office365"):
        return ["Email", "Drive"]
    return ["Drive"] if "drive" in service or "sharepoint" in service else ["Email"]


def add_account(user, service, address, access="", refresh=""):
    """Connects (or reconnects) a provider account; a new mail account gets its standard labels."""
    if "@" not in (address or ""):
        raise Fail(421, "The authorization code is expired, please try again.")
    service = service.lower()
    acc = next((a for a in S.accounts.values() if a["userId"] == user["userId"]
                and a["service"] == service and a["serviceEmailId"].lower() == address.lower()), None)
    if acc is None:
        sa_id = new_id()
        acc = {"serviceAccountId": sa_id, "userId": user["userId"], "service": service,
               "serviceUserId": address, "serviceUserName": address, "serviceEmailId": address,
               "displayName": address.split("@")[0], "firstName": "", "lastName": "",
               "imageUrl": "", "serviceModes": modes_of(service), "hasRefreshTokenExpired": False,
               "saUniqueId": service + ":" + address.lower(), "className": "ServiceAccount",
               "addedOn": now(), "accessToken": access, "refreshToken": refresh}
        S.accounts[sa_id] = acc
        emit(user["userId"], "user", "ServiceAccount_Add", "objServiceAccount", acc,
             serviceAccountId=sa_id, service=service, itemId=sa_id)
        if "Email" in acc["serviceModes"]:
            for kind in LABEL_TYPES:
                label_id = new_id()
                label = {"labelId": label_id, "serviceLabelId": kind.upper(), "labelName": kind,
                         "labelPath": kind, "eLabelType": kind, "invisible": False,
                         "serviceAccountId": sa_id, "service": service, "userId": user["userId"],
                         "serviceUserId": address, "serviceUserName": address,
                         "labelUniqueId": sa_id + ":" + kind, "addedOn": now()}
                S.labels[label_id] = label
                emit(user["userId"], "user", "Label_Add", "objLabel", label,
                     serviceAccountId=sa_id, service=service, itemId=label_id)
    else:
        acc.update(accessToken=access or acc["accessToken"], refreshToken=refresh or acc["refreshToken"],
                   hasRefreshTokenExpired=False)
    return acc


def own_account(user, sa_id, mode=None):
    acc = S.accounts.get(sa_id or "")
    if acc is None or acc["userId"] != user["userId"] or (mode and mode not in acc["serviceModes"]):
        raise Fail(404, "The service account does not exist.")
    return acc


def find_label(sa_id, ref):
    """A label of the account named by its labelId, serviceLabelId or type."""
    return next((l for l in S.labels.values() if l["serviceAccountId"] == sa_id and ref in
                 (l["labelId"], l["serviceLabelId"], l["eLabelType"])), None)


# ------------------------------------------------------------------------------------- contacts

def meet(uid, address):
    """Gives the user a contact card for someone they mail or share a workspace with."""
    address = (address or "").strip().lower()
    me = S.users.get(uid or "")
    if me is None or "@" not in address or address == me["userName"].lower() or any(
            c["userId"] == uid and c["strEmailIds"] == address for c in S.contacts.values()):
        return
    other = user_by_name(address)
    name = other["displayName"] if other else address.split("@")[0]
    card_id = new_id()
    card = {"contactCardId": card_id, "userId": uid, "full_Name": name, "first_Name": name.split(" ")[0],
            "last_Name": " ".join(name.split(" ")[1:]), "strEmailIds": address, "photo_Url": "",
            "lstUser": [person(other)] if other else [], "className": "ContactCard", "addedOn": now()}
    S.contacts[card_id] = card
    emit(uid, "user", "ContactCard_Add", "objContactCard", card, itemId=card_id)


def meet_members(ws):
    for a in ws["users"]:
        for b in ws["users"]:
            meet(a.get("userId"), b["emailId"])


# ---------------------------------------------------------------------------------------- cards

def related(item_id, n=3):
    """A card's related items, newest first: the sender's other mails under the same label of that
    mailbox, the account's other files of that type, or the latest other items of that workspace
    (whose id the app opens)."""
    mail, f, item = S.mails.get(item_id), S.files.get(item_id), S.items.get(item_id)
    if mail:
        rel = [{"title": m["subject"], "snippet": m["snippet"], "itemDate": m["dtDateTime"], "itemType": "Mail",
                "subItemType": "Mail", "fileType": "", "itemId": m["mailId"], "sender": m["fromUser"]}
               for m in S.mails.values() if m is not mail and m["serviceAccountId"] == mail["serviceAccountId"]
               and m["lstLabelId"] == mail["lstLabelId"] and m["from"].lower() == mail["from"].lower()]
    elif f:
        rel = [{"title": o["name"], "snippet": str(o["length"]), "itemDate": o["serviceModifiedDate"],
                "itemType": "File", "subItemType": "File", "fileType": o["fileType"], "itemId": o["fileId"],
                "sender": o["serviceOwnedBy"]} for o in S.files.values() if o is not f and not o["deleted"]
               and o["serviceAccountId"] == f["serviceAccountId"] and o["fileType"] == f["fileType"]]
    elif item:
        ws = S.workspaces[item["wsId"]]
        rel = [{"title": i["title"] or ws["name"], "snippet": i["message"] or i["snippet"], "itemDate": i["addedOn"],
                "itemType": "WorkspaceItem", "subItemType": i["itemType"], "fileType": i["fileType"],
                "itemId": ws["wsId"], "sender": i["createdBy"]} for i in S.items.values()
               if i is not item and i["wsId"] == ws["wsId"] and not i["itemType"].startswith("Info")]
    else:
        return []
    for r in rel:
        r["lstUser"] = [r["sender"]]
    return sorted(rel[::-1], key=lambda r: parse_date(r["itemDate"]), reverse=True)[:n]


def add_card(uid, card_type, item_type, item_id, title, snippet, sender=None, file_kind=""):
    card_id = new_id()
    # a sender without a picture has none (null), as the app's card view expects
    sender = dict(sender, photoUrl=sender.get("photoUrl") or None) if sender else None
    card = {"cardId": card_id, "userId": uid, "cardType": card_type, "itemType": item_type,
            "itemId": item_id, "title": title, "snippet": snippet or "", "fileType": file_kind or "",
            "sender": sender or {}, "lstUser": [sender] if sender else [], "bullets": [],
            "lstRelatedItem": related(item_id), "status": "", "reminderType": "", "remindOn": "",
            "hasDismissed": False, "order": float(millis()), "eventDate": "", "addedOn": now()}
    S.cards[card_id] = card
    emit(uid, "user", "Card_Add", "objCard", card, itemId=card_id)


def own_card(user, card_id):
    card = S.cards.get(card_id or "")
    if card is None or card["userId"] != user["userId"]:
        raise Fail(404, "The card does not exist.")
    return card


def card_changed(card):
    emit(card["userId"], "user", "Card_Update", "objCard", card, itemId=card["cardId"])


# ----------------------------------------------------------------------------------------- mails

def addresses(value):
    """Recipients given as "a@x, b@y"."""
    return [a.strip() for a in re.split(r"[,;]", value or "") if "@" in a]


def store_mail(acc, kind, sender, to, cc, bcc, subject, body, attachments, unread):
    """Files a mail under the account's label of the given type and feeds it to the owner."""
    label = find_label(acc["serviceAccountId"], kind)
    mail_id = new_id()
    text = re.sub(r"<[^>]+>", " ", body or "")
    mail = {"mailId": mail_id, "mailUniqueId": mail_id, "serviceEmailItemId": mail_id,
            "userId": acc["userId"], "service": acc["service"],
            "serviceAccountId": acc["serviceAccountId"], "serviceUserId": acc["serviceUserId"],
            "serviceUserName": acc["serviceUserName"], "subject": subject or "",
            "snippet": " ".join(text.split())[:200], "contentType": "text/html",
            "from": sender, "to": ",".join(to), "cc": ",".join(cc), "bcc": ",".join(bcc),
            "replyTo": sender, "fromUser": someone(sender), "toUsers": [someone(a) for a in to],
            "ccUsers": [someone(a) for a in cc], "bccUsers": [someone(a) for a in bcc],
            "lstLabelId": [label["serviceLabelId"]] if label else [],
            "attachments": [dict(a, mailId=mail_id) for a in attachments],
            "hasAttachment": bool(attachments), "unread": unread, "hasFlagged": False,
            "hasDraft": kind == "Draft", "hasOutboxMail": False, "downloadedAttachment": False,
            "dtDateTime": now(), "addedOn": now(), "status": "", "_body": body or "", "_key": new_id()}
    S.mails[mail_id] = mail
    for address in [sender] + to + cc + bcc:
        if address.lower() != acc["serviceEmailId"].lower():
            meet(acc["userId"], address)
    emit(acc["userId"], "user", "Mail_Add", "objMail", mail, serviceAccountId=acc["serviceAccountId"],
         service=acc["service"], itemId=mail_id)
    return mail


def own_mail(user, mail_id):
    mail = S.mails.get(mail_id or "")
    if mail is None or mail["userId"] != user["userId"]:
        raise Fail(404, "The mail does not exist.")
    return mail


def mail_changed(mail):
    emit(mail["userId"], "user", "Mail_Update", "objMail", mail,
         serviceAccountId=mail["serviceAccountId"], itemId=mail["mailId"])


def mails_in(sa_id, label_ref):
    label = find_label(sa_id, label_ref)
    found = [m for m in S.mails.values() if m["serviceAccountId"] == sa_id
             and label and label["serviceLabelId"] in m["lstLabelId"]]
    return sorted(found, key=lambda m: parse_date(m["dtDateTime"]), reverse=True)


@route("POST", API + "/mail/sendwithresponse")
def mail_send(req):
    """Sends a composed mail: a copy under Sent, and one in the Inbox of every account on this
    service whose address it is sent to."""
    body = req.json or {}
    acc = own_account(req.user, body.get("serviceAccountId"), "Email")
    to, cc, bcc = (addresses(body.get(k)) for k in ("to", "cc", "bcc"))
    if not to + cc + bcc:
        raise Fail(400, "Please enter a recipient.")
    files = [readable_file(req.user, a.get("fileId")) for a in body.get("attachments") or []]
    attachments = [{k: f.get(k) for k in ("fileId", "name", "fileExt", "fileType", "mimeType", "length", "_data")}
                   for f in files]
    subject, text = body.get("subject", ""), body.get("body", "")
    sent = store_mail(acc, "Sent", acc["serviceEmailId"], to, cc, bcc, subject, text, attachments, False)
    for address in set(a.lower() for a in to + cc + bcc):
        for other in [a for a in S.accounts.values() if a["serviceEmailId"].lower() == address
                      and "Email" in a["serviceModes"]]:
            got = store_mail(other, "Inbox", acc["serviceEmailId"], to, cc, [], subject, text,
                             attachments, True)
            add_card(other["userId"], "NEW_MAIL", "Mail", got["mailId"], subject, got["snippet"],
                     got["fromUser"])
    return sent


@route("GET", API + "/mail/read")
def mail_read(req):
    """/{mailId}/{true|false}: marks the mail read (true) or unread."""
    mail = own_mail(req.user, req.arg(0))
    mail["unread"] = req.arg(1).lower() != "true"
    mail_changed(mail)
    return {RESPONSE: True}


@route("GET", API + "/mail/move")
def mail_move(req):
    """/{mailId}/{sourceLabelId}/{destLabelId} (label ids, service label ids or types)."""
    mail = own_mail(req.user, req.arg(0))
    source, dest = (find_label(mail["serviceAccountId"], req.arg(i)) for i in (1, 2))
    if dest is None:
        return {RESPONSE: False}
    mail["lstLabelId"] = [l for l in mail["lstLabelId"] if not source or l != source["serviceLabelId"]]
    mail["lstLabelId"].append(dest["serviceLabelId"])
    mail_changed(mail)
    return {RESPONSE: True}


@route("POST", API + "/mail/getinitial")
def mail_initial(req):
    own_account(req.user, req.form("serviceAccountId"), "Email")
    count = int(req.form("count") or 50)
    return mails_in(req.form("serviceAccountId"), req.form("serviceLabelId"))[:count]


@route("POST", API + "/mail/getnextbatch")
def mail_next_batch(req):
    """Mails of the label older than lastDate (fetchDown "DOWN") or newer than it."""
    own_account(req.user, req.form("serviceAccountId"), "Email")
    count, last = int(req.form("count") or 50), parse_date(req.form("lastDate"))
    down = req.form("fetchDown").upper() == "DOWN"
    mails = [m for m in mails_in(req.form("serviceAccountId"), req.form("serviceLabelId"))
             if (parse_date(m["dtDateTime"]) < last if down else parse_date(m["dtDateTime"]) > last)]
    return mails[:count]


@route("GET", API + "/mail/getbyid")
def mail_by_id(req):
    return own_mail(req.user, req.arg(0) or req.form("mailId"))


def body_url(req, mail):
    return "https://%s%s/mail/body/%s/%s" % (req.host, API, mail["mailId"], mail["_key"])


@route("POST", API + "/mail/downloadmailbody")
def mail_body_url(req):
    """The address of the mail's HTML body (the app then GETs it without a token)."""
    return Raw(body_url(req, own_mail(req.user, req.form("mailId"))))


@route("POST", API + "/workspace/downloadmailbody")
def ws_mail_body_url(req):
    mail = member_item(req.user, req.form("wsItemId")).get("mail")
    if mail is None:
        raise Fail(404, "The mail does not exist.")
    return Raw(body_url(req, mail))


@route("GET", API + "/mail/body", auth=False)
def mail_body(req):
    mail = S.mails.get(req.arg(0))
    if mail is None or mail.get("_key") != req.arg(1):
        raise Fail(404, "The mail does not exist.")
    return Raw("<html><body>%s</body></html>" % mail["_body"], "text/html; charset=utf-8")


@route("GET", API + "/mail/downloadattachment")
def mail_attachment(req):
    """/{mailId}/{fileId}: the bytes of one of the mail's attachments."""
    own_mail(req.user, req.arg(0))
    return Raw(attachment(req.user, req.arg(1), req.arg(0))["_data"], "application/octet-stream")


@route("GET", "/AlsalixES/SearcherNew/Searchlabel")
def mail_search(req):
    """Mails of one label whose text holds the query ("<text> in moklblsearch")."""
    own_account(req.user, req.form("serviceAccountId"), "Email")
    words = req.form("query").split(" in ")[0].lower().split()
    hits = [m for m in mails_in(req.form("serviceAccountId"), req.form("folderName"))
            if all(w in mail_text(m) for w in words)]
    start, size = int(req.form("from") or 0), int(req.form("size") or 50)
    return {"total": len(hits), "lstClientSearchHit": hits[start:start + size]}


def attachment(user, file_id, mail_id=None):
    """An attachment of one of the user's mails (of mail_id, when given)."""
    for m in S.mails.values():
        if m["userId"] == user["userId"] and mail_id in (None, m["mailId"]):
            for a in m["attachments"]:
                if a["fileId"] == file_id:
                    return a
    raise Fail(404, "The attachment does not exist.")


def readable_file(user, file_id):
    """A file of the user's accounts, or an attachment of one of their mails."""
    f = S.files.get(file_id or "")
    return f if f is not None and f["userId"] == user["userId"] else attachment(user, file_id)


def mail_text(mail):
    return " ".join([mail["subject"], mail["_body"], mail["from"], mail["to"], mail["cc"]]).lower()


# ----------------------------------------------------------------------------------------- files

def make_file(acc, name, data=b"", parent="", folder=False, mime=""):
    """A file or folder in a connected drive (or, for a mail-only account, a mail attachment)."""
    file_id = new_id()
    ext, kind = ("", "Folder") if folder else file_type(name)
    owner = {"userId": acc["userId"], "emailId": acc["serviceEmailId"], "displayName": acc["displayName"]}
    f = {"fileId": file_id, "serviceFileId": file_id, "fileUniqueId": file_id, "name": name,
         "fileExt": ext, "fileType": kind, "mimeType": "" if folder else mime or mimetypes.guess_type(name)[0] or "application/octet-stream",
         "length": len(data), "hasFolder": folder, "deleted": False, "shared": False, "downloadCount": 0,
         "serviceAccountId": acc["serviceAccountId"], "service": acc["service"],
         "userId": acc["userId"], "serviceUserId": acc["serviceUserId"],
         "serviceUserName": acc["serviceUserName"], "emailId": acc["serviceEmailId"],
         "serviceParentFolderId": parent or "", "uploadStatus": "",
         "availableOnMok": True, "availableOnService": True, "thumbnailUrl": "",
         "serviceCreatedBy": owner, "serviceModifiedBy": owner, "serviceOwnedBy": owner,
         "serviceCreatedDate": now(), "serviceModifiedDate": now(), "addedOn": now(), "_data": data}
    S.files[file_id] = f
    if "Drive" in acc["serviceModes"]:
        emit(acc["userId"], "user", "File_Add", "objFile", f, serviceAccountId=acc["serviceAccountId"],
             service=acc["service"], itemId=file_id)
    return f


def own_file(user, file_id):
    f = S.files.get(file_id or "")
    if f is None or f["userId"] != user["userId"]:
        raise Fail(404, "The file does not exist.")
    return f


def file_changed(f, action="File_Update"):
    emit(f["userId"], "user", action, "objFile", f, serviceAccountId=f["serviceAccountId"],
         service=f["service"], itemId=f["fileId"])


def check_parent(acc, parent):
    if parent and not any(f["serviceFileId"] == parent and f["hasFolder"] and not f["deleted"]
                          and f["serviceAccountId"] == acc["serviceAccountId"] for f in S.files.values()):
        raise Fail(404, "Failed to create folder, because parent folder doesnt exist.")


def session_of(token):
    user = S.users.get(S.sessions.get(token or "", ""))
    if user is None:
        raise Fail(414, "Your session has expired, please login again.")
    return user


@route("POST", API + "/file/upload")
def file_upload(req):
    """Multipart upload (part "file") into an account; a mail account keeps it as an attachment."""
    acc = own_account(req.user, req.form("serviceAccountId"))
    part = req.files.get("file")
    if part is None:
        raise Fail(400, "No file was sent.")
    check_parent(acc, req.form("serviceParentFolderId"))
    return make_file(acc, part["filename"] or "file", part["data"], req.form("serviceParentFolderId"),
                     mime=part["type"])


@route("POST", API + "/file/createfolder")
def file_create_folder(req):
    acc = own_account(req.user, req.form("serviceAccountId"), "Drive")
    name, parent = req.form("name").strip(), req.form("parentFolderId")
    check_parent(acc, parent)
    if not name or any(f["hasFolder"] and not f["deleted"] and f["name"] == name and
                       f["serviceParentFolderId"] == parent and
                       f["serviceAccountId"] == acc["serviceAccountId"] for f in S.files.values()):
        raise Fail(410, "The folder already exists.")
    return make_file(acc, name, parent=parent, folder=True)


def copy_file(req):
    """FileCopyReqModel: copies a file or mail attachment (copyFileId) into an account."""
    body = req.json or {}
    acc = own_account(req.user, body.get("serviceAccountId"))
    source = readable_file(req.user, body.get("copyFileId"))
    check_parent(acc, body.get("serviceParentFolderId"))
    return source, make_file(acc, body.get("name") or source["name"], source.get("_data", b""),
                             body.get("serviceParentFolderId"), mime=source["mimeType"])


@route("POST", API + "/file/copyinotherdrive")
def file_copy(req):
    return copy_file(req)[1]


@route("POST", API + "/file/moveinotherdrive")
def file_move_other(req):
    source, copy = copy_file(req)
    if source["userId"] == req.user["userId"]:
        delete_file(source)
    return copy


@route("POST", API + "/file/moveindrive")
def file_move(req):
    """Moves a file to another folder (destId, a folder's serviceFileId, "" for the top)."""
    f = own_file(req.user, req.form("fileId"))
    dest = req.form("destId")
    if dest == f["serviceFileId"] or (dest and not any(
            d["serviceFileId"] == dest and d["hasFolder"] and d["serviceAccountId"] == f["serviceAccountId"]
            for d in S.files.values())):
        return {RESPONSE: False}
    f.update(serviceParentFolderId=dest, serviceModifiedDate=now())
    file_changed(f)
    return {RESPONSE: True}


@route("GET", API + "/file/trash")
def file_trash(req):
    f = own_file(req.user, req.arg(0))
    f.update(deleted=True, serviceDeletedDate=now())
    file_changed(f)
    return {RESPONSE: True}


def delete_file(f):
    for child in [c for c in S.files.values() if c["serviceParentFolderId"] == f["serviceFileId"]
                  and c["serviceAccountId"] == f["serviceAccountId"]]:
        delete_file(child)
    del S.files[f["fileId"]]
    file_changed(f, "File_Delete")


@route("GET", API + "/file/permanentdelete")
def file_delete(req):
    delete_file(own_file(req.user, req.arg(0)))
    return {RESPONSE: True}


@route("GET", API + "/file/retry")
def file_retry(req):
    """The app treats a file with an empty upload status as done (it opens only those)."""
    f = own_file(req.user, req.arg(0))
    f["uploadStatus"] = ""
    return f


@route("GET", API + "/file/getbyid")
def file_by_id(req):
    return own_file(req.user, req.arg(0))


@route("GET", API + "/file/getfile", auth=False)
def file_content(req):
    """/{fileId}/{sessionToken}: the file's bytes (the token comes in the path)."""
    user = session_of(req.arg(1))
    f = own_file(user, req.arg(0))
    f["downloadCount"] = f.get("downloadCount", 0) + 1
    return Raw(f.get("_data", b""), "application/octet-stream")


@route("GET", API + "/file/showthumbnail", auth=False)
def thumbnail(req):
    """/{User|Workspace}/{id}/{size}/{sessionToken}: the user's or the workspace's picture."""
    user = session_of(req.arg(3))
    if req.arg(0) == "Workspace":
        data = member_ws(user, req.arg(1)).get("_image")
    else:
        data = S.users.get(req.arg(1), {}).get("_image")
    if not data:
        raise Fail(404, "There is no picture.")
    return Raw(data, "image/jpeg")


# ------------------------------------------------------------- blob storage (the app's SAS uploads)

def new_blob(req, kind):
    name = new_id()
    S.blobs[name] = {"_blocks": {}, "_data": b"", "_owner": req.user["userId"], "_kind": kind}
    url = "https://%s%s%s?sv=2015-04-05&sr=b&sp=rw&sig=%s" % (req.host, BLOB_PATH, name, new_id())
    return name, url


def blob_put(req, name):
    """The Azure block-blob calls the app's storage SDK makes on a SAS URL this server issued."""
    blob = S.blobs.get(name)
    if blob is None:
        return Raw(b"", status=404)
    comp = req.form("comp")
    if comp == "block":
        blob["_blocks"][req.form("blockid")] = req.body
    elif comp == "blocklist":
        ids = [e.text for e in ElementTree.fromstring(req.body)]
        blob["_data"] = b"".join(blob["_blocks"].get(i, b"") for i in ids)
    return Raw(b"", status=200 if comp == "properties" else 201)


@route("POST", API + "/file/getsasurltocreatefile")
def file_sas(req):
    name, url = new_blob(req, "file")
    return {"blobUrl": url, "blobName": name, "containerName": BLOB_PATH.strip("/")}


@route("POST", API + "/file/action/uploadfileonsasurl")
def file_from_blob(req):
    """Files the uploaded blob into the drive."""
    body = req.json or {}
    blob = S.blobs.get(body.get("blobName") or "")
    if blob is None or blob["_owner"] != req.user["userId"]:
        raise Fail(404, "The upload does not exist.")
    acc = own_account(req.user, body.get("serviceAccountId"), "Drive")
    check_parent(acc, body.get("serviceParentFolderId"))
    return make_file(acc, body.get("name") or "file", blob["_data"], body.get("serviceParentFolderId"),
                     mime=body.get("mimeType") or "")


@route("POST", API + "/user/getsasurltouploadimage")
def user_image_sas(req):
    return Raw(new_blob(req, "profile")[1])


@route("POST", API + "/user/setbloburl")
def user_image_set(req):
    """Makes the user's last uploaded picture their profile image."""
    blobs = [(n, b) for n, b in S.blobs.items() if b["_owner"] == req.user["userId"]
             and b["_kind"] == "profile" and b["_data"]]
    if not blobs:
        raise Fail(404, "No picture was uploaded.")
    name, blob = blobs[-1]
    user = req.user
    user["_image"] = blob["_data"]
    user["photoUrl"] = "https://%s%s%s" % (req.host, BLOB_PATH, name)
    user["imageUrls"] = [user["photoUrl"]]
    return user


# ------------------------------------------------------------------------------------ workspaces

def member_ws(user, ws_id):
    ws = S.workspaces.get(ws_id or "")
    if ws is None or user["userId"] not in [u.get("userId") for u in ws["users"]]:
        raise Fail(404, "The workspace does not exist.")
    return ws


def member_item(user, ws_item_id):
    item = S.items.get(ws_item_id or "")
    if item is None:
        raise Fail(404, "The workspace item does not exist.")
    member_ws(user, item["wsId"])
    return item


def ws_changed(ws):
    ws["timestamp"] = millis()
    emit_ws(ws, "Workspace_Update", "objWorkspace", ws, itemId=ws["wsId"])


def add_item(ws, author, item_type, device_id="", **fields):
    """A new item in the workspace: fed to every member, logged as "Uploaded" for the others, and
    a home card for them."""
    item_id = new_id()
    stamp = millis()
    item = {"wsItemId": item_id, "wsId": ws["wsId"], "itemType": item_type, "itemId": "", "title": None,
            "message": None, "snippet": None, "imageUrl": None, "fileType": None, "url": None,
            "createdBy": person(author), "addedOn": str(stamp), "timestamp": str(stamp),
            "receiverStatus": "Uploaded", "actionCompletedStatus": "Uploaded", "uploadStatus": "Uploaded",
            "deviceRndId": device_id, "className": "WorkspaceItem", "_stamp": stamp}
    item.update(fields)
    S.items[item_id] = item
    S.logs[item_id] = {}
    ws["lastItemDate"] = item["addedOn"]
    ws.setdefault("startItemDate", item["addedOn"])
    for u in ws["users"]:
        if u.get("userId") and u["userId"] != author["userId"] and not item_type.startswith("Info"):
            S.logs[item_id][u["userId"]] = {"wsItemId": item_id, "wsId": ws["wsId"], "status": "Uploaded",
                                            "createdFor": u["userId"], "receiver": u, "readDate": "",
                                            "deliveredDate": "", "addedOn": now()}
            add_card(u["userId"], "NEW_WS_ITEM", "WorkspaceItem", item_id, ws["name"],
                     item["title"] or item["message"], person(author), item["fileType"])
    emit_ws(ws, "WorkspaceItem_Add", "objWorkspaceItem", item, itemId=item_id)
    return item


def info(ws, author, text, kind="Info"):
    add_item(ws, author, kind, message=author["displayName"] + " " + text)


def ws_people(entries):
    """WorkspaceUsers from the app's [{emailId, permission}] list."""
    people = []
    for e in entries or []:
        address = (e.get("emailId") or "").strip()
        if "@" in address:
            p = someone(address)
            p.update(permission=(e.get("permission") or "WRITE").upper(), hasMute=False)
            people.append(p)
    return people


def admin_ws(user, ws_id):
    ws = member_ws(user, ws_id)
    if not any(u.get("userId") == user["userId"] and u["permission"] == "ADMIN" for u in ws["users"]):
        raise Fail(403, "Only an admin of this workspace can do that.")
    return ws


# The workspace types this service offers; a CRM workspace carries these attributes.
WS_TYPES = [{"type": "General", "attributes": []},
            {"type": "CRM", "attributes": [{"key": k, "value": "", "dataType": t} for k, t in (
                ("Entity", "Text"), ("Rating", "Text"), ("Status", "Text"), ("Amount", "Currency"),
                ("Close Date", "Date"))]}]


@route("GET", API + "/workspace/getalltypes")
def ws_types(req):
    return WS_TYPES


@route("POST", API + "/workspace/add")
def ws_add(req):
    body = req.json or {}
    name = (body.get("name") or "").strip()
    if not name:
        raise Fail(400, "Please enter the workspace name.")
    ws_id = new_id()
    users = [person(req.user, "ADMIN")] + [p for p in ws_people(body.get("users"))
                                           if p["emailId"].lower() != req.user["userName"].lower()]
    ws = {"wsId": ws_id, "serviceWSId": ws_id, "name": name, "type": body.get("type") or "",
          "keywords": [k.strip() for k in body.get("keywords") or [] if k.strip()],
          "attributes": body.get("attributes") or [], "createdBy": person(req.user), "users": users,
          "imageUrl": "", "isImageUpdated": False, "addedOn": now(), "timestamp": millis()}
    S.workspaces[ws_id] = ws
    emit_ws(ws, "Workspace_Add", "objWorkspace", ws, itemId=ws_id)
    meet_members(ws)
    info(ws, req.user, "created this workspace", "Info_CreateWS")
    return ws


@route("POST", API + "/workspace/addimage")
def ws_image(req):
    ws = member_ws(req.user, req.form("wsId"))
    part = req.files.get("file")
    if part is None or not part["data"]:
        raise Fail(400, "No picture was sent.")
    ws.update(_image=part["data"], isImageUpdated=True,
              imageUrl="https://%s%s/file/showthumbnail/Workspace/%s/large/" % (req.host, API, ws["wsId"]))
    ws_changed(ws)
    info(ws, req.user, "changed this workspace's icon")
    return ws


@route("POST", API + "/workspace/rename")
def ws_rename(req):
    ws = member_ws(req.user, req.form("wsId"))
    name = req.form("newName").strip()
    if not name:
        raise Fail(400, "Please enter the workspace name.")
    ws["name"] = name
    ws_changed(ws)
    info(ws, req.user, "renamed this workspace to " + name)
    return ws


@route("POST", API + "/workspace/updatepeople")
def ws_update_people(req):
    """/{wsId} with [{emailId, permission}]: adds those people (or updates their permission)."""
    ws = member_ws(req.user, req.arg(0))
    for p in ws_people(req.json if isinstance(req.json, list) else []):
        known = next((u for u in ws["users"] if u["emailId"].lower() == p["emailId"].lower()), None)
        if known:
            known["permission"] = p["permission"] if known["permission"] != "ADMIN" else "ADMIN"
            continue
        ws["users"].append(p)
        if p["userId"]:
            emit(p["userId"], "ws", "Workspace_Add", "objWorkspace", ws, itemId=ws["wsId"])
        info(ws, req.user, "added " + p["displayName"])
    ws_changed(ws)
    meet_members(ws)
    return ws


@route("POST", API + "/workspace/deleteuser")
def ws_delete_user(req):
    """/{wsId} with [{emailId}]: removes those people (anyone may remove themself)."""
    ws = member_ws(req.user, req.arg(0))
    gone = [e.get("emailId", "").lower() for e in (req.json if isinstance(req.json, list) else [])]
    if gone != [req.user["userName"].lower()]:
        admin_ws(req.user, ws["wsId"])
    for u in [u for u in ws["users"] if u["emailId"].lower() in gone]:
        ws["users"].remove(u)
        if u.get("userId"):
            emit(u["userId"], "ws", "Workspace_Delete", itemId=ws["wsId"])
        info(ws, req.user, "left" if u.get("userId") == req.user["userId"] else "removed " + u["displayName"])
    ws_changed(ws)
    return ws


@route("POST", API + "/workspace/makeadmin")
def ws_make_admin(req):
    ws = admin_ws(req.user, req.form("wsId"))
    u = next((u for u in ws["users"] if u.get("userId") == req.form("newAdminUserId")), None)
    if u is None:
        raise Fail(404, "That person is not in this workspace.")
    u["permission"] = "ADMIN"
    ws_changed(ws)
    info(ws, req.user, "made " + u["displayName"] + " an admin")
    return ws


@route("POST", API + "/workspace/mute")
def ws_mute(req):
    ws = member_ws(req.user, req.form("wsId"))
    me = next(u for u in ws["users"] if u.get("userId") == req.user["userId"])
    me["hasMute"] = req.form("hasMute").lower() == "true"
    emit(req.user["userId"], "ws", "Workspace_Update", "objWorkspace", ws, itemId=ws["wsId"])
    return ws


@route("GET", API + "/workspace/delete")
def ws_delete(req):
    ws = admin_ws(req.user, req.arg(0))
    emit_ws(ws, "Workspace_Delete", itemId=ws["wsId"])
    del S.workspaces[ws["wsId"]]
    for item_id in [i for i, item in S.items.items() if item["wsId"] == ws["wsId"]]:
        del S.items[item_id]
    return {RESPONSE: True}


def item_fields(user, body):
    """The content of a new item from a WorkspaceItemReqModel: a message, a drive file or a mail."""
    kind = body.get("itemType") or "Message"
    child = body.get("file") or {}
    item_id = body.get("itemId") or child.get("fileId") or child.get("mailId") or ""
    fields = {"itemId": item_id, "title": body.get("title") or None, "snippet": body.get("snippet") or None,
              "message": body.get("message") or None}
    if kind == "Message":
        text = (fields["message"] or "").strip()
        if re.match(r"(https?://|www\.)\S+$", text, re.I):   # a link is titled with its host
            fields.update(url=text, title=fields["title"] or urlsplit(text if "//" in text else "//" + text).netloc)
    elif kind == "File":
        blob = S.blobs.get(item_id) if child.get("blobName") == item_id else None
        # a file the app uploaded to a blob URL for this item, or a drive file / attachment
        f = dict(child, _data=blob["_data"], fileType=file_type(child.get("name") or "")[1]) \
            if blob and blob["_owner"] == user["userId"] else readable_file(user, item_id)
        fields.update(file=dict(f), fileType=f["fileType"], title=fields["title"] or f["name"],
                      snippet=fields["snippet"] or str(f["length"]))
    elif kind == "Mail":
        mail = own_mail(user, item_id)
        fields.update(mail=mail, title=fields["title"] or mail["subject"],
                      snippet=fields["snippet"] or mail["snippet"])
    elif kind == "WorkspaceItem":   # a copy of an item of another of the user's workspaces
        src = member_item(user, item_id)
        kind = src["itemType"]
        fields.update((k, src[k]) for k in ("title", "message", "snippet", "fileType", "url", "imageUrl", "file", "mail") if k in src)
    else:
        raise Fail(400, "Unknown item type " + kind)
    return kind, fields


@route("POST", API + "/workspace/additem")
def ws_add_item(req):
    body = req.json or {}
    ws = member_ws(req.user, body.get("wsId"))
    kind, fields = item_fields(req.user, body)
    return add_item(ws, req.user, kind, body.get("deviceRndId") or body.get("wsItemId") or "", **fields)


@route("POST", API + "/workspace/shareattachment")
def ws_share_attachment(req):
    """A mail attachment (fileId of mailId) becomes a File item of the workspace."""
    ws = member_ws(req.user, req.form("wsId"))
    attachment(req.user, req.form("fileId"), req.form("mailId"))
    kind, fields = item_fields(req.user, {"itemType": "File", "itemId": req.form("fileId")})
    return add_item(ws, req.user, kind, **fields)


@route("GET", API + "/workspace/deleteitem")
def ws_delete_item(req):
    item = member_item(req.user, req.arg(0))
    if item["createdBy"]["userId"] != req.user["userId"]:
        admin_ws(req.user, item["wsId"])
    del S.items[item["wsItemId"]]
    emit_ws(S.workspaces[item["wsId"]], "WorkspaceItem_Delete", itemId=item["wsItemId"])
    return {RESPONSE: True}


def set_status(user, item, status):
    """A receiver's delivery/read log; the author sees the item's status follow the receivers."""
    log = S.logs.get(item["wsItemId"], {}).get(user["userId"])
    if log is None or log["status"] == "Read" or log["status"] == status:
        return
    log["status"] = status
    log["deliveredDate"] = log["deliveredDate"] or now()
    if status == "Read":
        log["readDate"] = now()
    states = [l["status"] for l in S.logs[item["wsItemId"]].values()]
    item["receiverStatus"] = item["actionCompletedStatus"] = min(states, key=["Uploaded", "Delivered", "Read"].index)
    emit(item["createdBy"]["userId"], "ws", "WorkspaceItem_Status", "objWorkspaceItem", item,
         itemId=item["wsItemId"])


@route("POST", API + "/workspace/deliveritem")
def ws_deliver_item(req):
    set_status(req.user, member_item(req.user, req.form("wsItemId")), "Delivered")
    return {RESPONSE: True}


@route("POST", API + "/workspace/readitems")
def ws_read_items(req):
    """/{userId} with a JSON array of wsItemIds."""
    for item_id in req.json if isinstance(req.json, list) else []:
        if item_id in S.items:
            set_status(req.user, member_item(req.user, item_id), "Read")
    return Raw("true")


@route("GET", API + "/workspace/getwsitemlogs")
def ws_item_logs(req):
    item = member_item(req.user, req.arg(0) or req.form("wsItemId"))
    return list(S.logs.get(item["wsItemId"], {}).values())


def ws_items(ws_id):
    return sorted((i for i in S.items.values() if i["wsId"] == ws_id), key=lambda i: i["_stamp"])


@route("POST", API + "/workspace/getitems")
def ws_get_items(req):
    """Up to count items older (order "0") or newer than addedOn, newest first."""
    ws = member_ws(req.user, req.form("wsId"))
    edge, count = parse_date(req.form("addedOn")), int(req.form("count") or 200)
    older = req.form("order") in ("", "0")
    items = [i for i in ws_items(ws["wsId"]) if (i["_stamp"] < edge if older else i["_stamp"] > edge) or not edge]
    return (items[::-1] if older else items)[:count]


@route("POST", API + "/workspace/getsearcheditems")
def ws_searched_items(req):
    """The items from a searched item up to the oldest one the app already holds."""
    item = member_item(req.user, req.form("wsItemId"))
    edge = parse_date(req.form("veryFirstLocalDbItemAddedOn")) or millis()
    return [i for i in ws_items(item["wsId"]) if item["_stamp"] <= i["_stamp"] < edge]


@route("GET", API + "/workspace/getfile")
def ws_file(req):
    """/{wsItemId}/{fileId}: the bytes of a file item."""
    item = member_item(req.user, req.arg(0))
    if (item.get("file") or {}).get("fileId") != req.arg(1):
        raise Fail(404, "The file does not exist.")
    return Raw(item["file"].get("_data", b""), "application/octet-stream")


@route("POST", API + "/workspace/shareitemwithcontact")
def ws_share_with_contact(req):
    """Shares a workspace item or a file with people by e-mail, with permission, expiry and
    locations; people on this service get a home card for it."""
    body = req.json or {}
    kind = (body.get("itemType") or "").upper()
    if kind == "WORKSPACEITEM":
        item = member_item(req.user, body.get("itemId"))
    elif kind == "FILE":
        f = own_file(req.user, body.get("itemId"))
        item = {"wsItemId": new_id(), "wsId": "", "itemType": "File", "itemId": f["fileId"],
                "title": f["name"], "snippet": str(f["length"]), "fileType": f["fileType"], "file": f,
                "createdBy": person(req.user), "addedOn": now(), "timestamp": str(millis())}
        f["shared"] = True
    else:
        raise Fail(400, "Unknown item type " + kind)
    share = {"users": body.get("users") or [], "permision": body.get("permision") or "",
             "expiryDate": body.get("expiryDate") or "", "lstLocation": body.get("lstLocation") or [],
             "sharedOn": now()}
    item.setdefault("lstShare", []).append(share)
    for address in share["users"]:
        other = user_by_name(address)
        if other and other["userId"] != req.user["userId"]:
            add_card(other["userId"], "NEW_FILE" if kind == "FILE" else "NEW_WS_ITEM",
                     item["itemType"], item["itemId"] or item["wsItemId"], item["title"] or item["message"],
                     item["snippet"], person(req.user), item["fileType"])
    return item


# ----------------------------------------------------------------------------------------- cards

@route("POST", API + "/card/ignore")
def card_ignore(req):
    card = own_card(req.user, req.form("cardId"))
    card["status"] = "IGNORED"
    card_changed(card)
    return card


@route("POST", API + "/card/dismiss")
def card_dismiss(req):
    card = own_card(req.user, req.form("cardId"))
    card["hasDismissed"] = True
    card_changed(card)
    return card


@route("POST", API + "/card/read")
def card_read(req):
    card = own_card(req.user, req.form("cardId"))
    card["status"] = "READ"
    card_changed(card)
    return card


def remind_time(kind, offset_ms):
    """The reminder time (the user's local time) the app's choices stand for."""
    local = datetime.now(timezone.utc) + timedelta(milliseconds=offset_ms)
    at8 = lambda days: (local + timedelta(days=days)).replace(hour=8, minute=0, second=0, microsecond=0)
    if kind == "WEEKEND":
        at = at8((5 - local.weekday()) % 7 or 7)
    elif kind == "NEXT_WEEK":
        at = at8(-local.weekday() % 7 or 7)
    elif kind == "TOMORROW":
        at = at8(1)
    elif kind == "LATER":
        at = local + timedelta(hours=4)
    elif kind == "EVENING":
        at = at8(0 if local.hour < 18 else 1).replace(hour=18)
    else:
        return ""
    return at.strftime("%d/%m/%Y %H:%M:%S")


@route("POST", API + "/card/reminder")
def card_reminder(req):
    card = own_card(req.user, req.form("cardId"))
    kind = req.form("reminderType").upper()
    offset = int(req.form("offset") or 0) if req.form("offset").lstrip("-").isdigit() else 0
    card.update(status="REMINDER", reminderType=kind, remindOn=remind_time(kind, offset))
    card_changed(card)
    return card


@route("POST", API + "/card/reminderdate")
def card_reminder_date(req):
    card = own_card(req.user, req.form("cardId"))
    card.update(status="REMINDER", reminderType="DATE", remindOn=req.form("reminder"))
    card_changed(card)
    return card


# ---------------------------------------------------------------------------------------- search

GROUPS = {"emails": "Mail", "attachments": "Attachment", "files": "File", "contacts": "ContactCard",
          "workspaces": "WorkspaceItem"}


def search_hits(user, words):
    """Everything of the user whose text holds all the words, newest first."""
    uid, hits = user["userId"], []

    def hit(text, **h):
        if all(w in text.lower() for w in words):
            h.setdefault("subItemType", h["itemType"])
            hits.append(dict({"parentId": "", "snippet": "", "from": "", "fileType": "",
                              "hasFolder": False, "attachment": False}, **h))
    for m in S.mails.values():
        if m["userId"] == uid:
            hit(mail_text(m), itemType="Mail", itemId=m["mailId"], parentId=m["serviceAccountId"],
                title=m["subject"], snippet=m["snippet"], **{"from": m["from"]}, itemDate=m["dtDateTime"])
            for a in m["attachments"]:
                hit(a.get("name", ""), itemType="Mail", itemId=m["mailId"], title=a.get("name", ""),
                    fileType=a.get("fileType", ""), attachment=True, itemDate=m["dtDateTime"],
                    **{"from": m["from"]})
    for f in S.files.values():
        if f["userId"] == uid and not f["deleted"] and "Drive" in S.accounts[f["serviceAccountId"]]["serviceModes"]:
            hit(f["name"], itemType="File", subItemType="Folder" if f["hasFolder"] else "File",
                itemId=f["fileId"], parentId=f["serviceParentFolderId"], title=f["name"],
                fileType=f["fileType"], hasFolder=f["hasFolder"], itemDate=f["serviceModifiedDate"])
    for ws in S.workspaces.values():
        if uid in [u.get("userId") for u in ws["users"]]:
            hit(ws["name"] + " " + " ".join(ws["keywords"]), itemType="Workspace", itemId=ws["wsId"],
                parentId=ws["wsId"], title=ws["name"], itemDate=ws["addedOn"])
            for i in S.items.values():
                if i["wsId"] == ws["wsId"] and not i["itemType"].startswith("Info"):
                    hit(" ".join(i[k] or "" for k in ("title", "message", "snippet")), itemType="WorkspaceItem",
                        subItemType=i["itemType"], itemId=i["wsItemId"], parentId=ws["wsId"],
                        title=i["title"] or ws["name"], snippet=i["message"] or i["snippet"] or "",
                        **{"from": i["createdBy"]["displayName"]}, fileType=i["fileType"] or "",
                        itemDate=i["addedOn"])
    for c in S.contacts.values():
        if c["userId"] == uid:
            hit(c["full_Name"] + " " + c["strEmailIds"], itemType="ContactCard", itemId=c["contactCardId"],
                title=c["full_Name"], snippet=c["strEmailIds"], itemDate=c["addedOn"])
    return sorted(hits, key=lambda h: parse_date(h["itemDate"]), reverse=True)


def group_of(h):
    if h["attachment"]:
        return "attachments"
    kind = h["subItemType"] if h["itemType"] == "WorkspaceItem" else h["itemType"]
    return {"Mail": "emails", "File": "files", "Folder": "files", "ContactCard": "contacts"}.get(kind, "workspaces")


@route("GET", API + "/search/query")
def search(req):
    """query "<words>[ in <group>]": hits with counts per group and other searches to try."""
    text, _, group = req.form("query").partition(" in ")
    words = text.lower().split()
    hits = [h for h in search_hits(req.user, words) if not group.strip() or group_of(h) == group.strip()]
    count = lambda g: sum(1 for h in hits if group_of(h) == g)
    start, size = int(req.form("from") or 0), int(req.form("size") or 10)
    return {"total": len(hits), "mailTotal": count("emails"), "attachmentTotal": count("attachments"),
            "fileTotal": count("files"), "contactTotal": count("contacts"),
            "workspaceTotal": count("workspaces"), "lstClientSearchHit": hits[start:start + size],
            "suggestion": suggestions(req.user, words, 5, skip=text.strip().lower())}


def suggestions(user, words, size, skip=""):
    """Titles of the user's things that start like the query."""
    prefix = " ".join(words)
    titles = []
    for h in search_hits(user, []):
        title = (h["title"] or "").strip()
        if prefix and title.lower().startswith(prefix) and title.lower() != skip and title not in titles:
            titles.append(title)
    return titles[:size]


@route("GET", API + "/search/autocomplete")
def autocomplete(req):
    return suggestions(req.user, req.form("query").lower().split(), int(req.form("size") or 5))


# ------------------------------------------------------------------------------- users, sessions

@route("POST", API + "/user/register", auth=False)
def register(req):
    body = req.json or {}
    name, password = (body.get("userName") or "").strip(), body.get("password") or ""
    if "@" not in name or not password:
        raise Fail(400, "Please enter a valid e-mail address and password.")
    if user_by_name(name):
        raise Fail(409, "An account with this e-mail address already exists.")
    user = create_user(name, password, body.get("firstName") or "", body.get("lastName") or "")
    return new_session(user)


@route("POST", API + "/authentication/login", auth=False)
def login(req):
    user = user_by_name(req.form("userName"))
    if user is None or user["_password"] != req.form("password"):
        raise Fail(415, "The username / password you entered is incorrect. Please try again.")
    return new_session(user)


@route("POST", API + "/authentication/loginbyservice", auth=False)
def login_by_service(req):
    """Google sign-in: the code stands for the Google account's address; a new address makes a
    user, and the account is connected."""
    address = req.form("code").strip()
    if "@" not in address:
        raise Fail(421, "The authorization code is expired, please try again.")
    user = user_by_name(address) or create_user(address, None)
    add_account(user, req.form("service") or "gmail", address)
    return new_session(user)


LEGAL = {"termsandconditions": ("Terms of Service", "Using Alsalix means agreeing to these terms of service."),
         "privacypolicy": ("Privacy Policy", "Alsalix keeps your data only to show it to you and the people you share it with.")}


@route("GET", API + "/legal", auth=False)
def legal(req):
    """/{termsandconditions|privacypolicy}: the pages the create-account screen links to."""
    if req.arg(0) not in LEGAL:
        return Raw("Not found", status=404)
    title, text = LEGAL[req.arg(0)]
    return Raw("<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>" % (title, title, text),
               "text/html; charset=utf-8")


@route("POST", API + "/user/forgetpassword", auth=False)
def forget_password(req):
    if user_by_name(req.form("userName")) is None:
        raise Fail(406, "There is no account with this e-mail address.")
    return {RESPONSE: True}


@route("POST", API + "/user/changepassword")
def change_password(req):
    if req.user["_password"] not in (None, req.form("oldPassword")):
        raise Fail(415, "The old password you entered is incorrect.")
    if not req.form("newPassword"):
        raise Fail(400, "Please enter a new password.")
    req.user["_password"] = req.form("newPassword")
    return {RESPONSE: True}


@route("POST", API + "/user/edituserinfo")
def edit_user(req):
    body = req.json or {}
    for key in ("displayName", "firstName", "lastName", "dob", "gender", "mobileNo", "address", "city",
                "state", "country"):
        if key in body:
            req.user[key] = body[key] or ""
    return req.user


@route("POST", API + "/user/freeze")
def freeze(req):
    """The app pauses its sync while the service takes in a newly connected account."""
    req.user["_frozen"] = True
    return Raw("")


@route("POST", API + "/user/freezestatus")
def freeze_status(req):
    """"true" once the service is done (accounts are taken in at once here)."""
    req.user["_frozen"] = False
    return Raw("true")


@route("POST", API + "/authentication/addaccountbycode")
def add_by_code(req):
    return add_account(req.user, req.form("service"), req.form("code").strip())


@route("POST", API + "/authentication/addaccountbytoken")
def add_by_token(req):
    """A token that names no address (the Live sign-in's) stands for an account of its own."""
    token = req.form("accessToken").strip()
    address = token if "@" in token or not token else token + "@" + req.form("service") + ".example"
    return add_account(req.user, req.form("service"), address, req.form("accessToken"), req.form("refreshToken"))


@route("POST", API + "/authentication/addaccountbyusername")
def add_by_user_name(req):
    if not req.form("password"):
        raise Fail(415, "The username / password you entered is incorrect. Please try again.")
    return add_account(req.user, req.form("service"), req.form("userName").strip())


@route("GET", API + "/authentication/removeaccount")
def remove_account(req):
    """Disconnects an account and drops its labels, mails and files."""
    acc = own_account(req.user, req.arg(0))
    sa_id = acc["serviceAccountId"]
    for table in (S.labels, S.mails, S.files):
        for key in [k for k, v in table.items() if v["serviceAccountId"] == sa_id]:
            del table[key]
    del S.accounts[sa_id]
    emit(req.user["userId"], "user", "ServiceAccount_Delete", "objServiceAccount", acc,
         serviceAccountId=sa_id, itemId=sa_id)
    return {RESPONSE: True}


@route("POST", API + "/pushnotification/register")
def push_register(req):
    if not req.form("deviceId") or not req.form("pnsHandle"):
        raise Fail(400, "A device id and a push handle are needed.")
    S.devices[req.form("deviceId")] = {"userId": req.user["userId"], "pnsHandle": req.form("pnsHandle"),
                                       "eNotificationPlatform": req.form("eNotificationPlatform")}
    return {RESPONSE: True}


@route("GET", API + "/pushnotification/unregister")
def push_unregister(req):
    S.devices.pop(req.arg(0), None)
    return {RESPONSE: True}


# ---------------------------------------------------------------------------- sync state, feed

def feed_of(uid):
    return S.feeds.setdefault(uid, {"user": [], "ws": []})


@route("GET", API + "/user/currentstate")
def current_state(req):
    """/{userId}: the last change id of each of the user's streams."""
    feed = feed_of(req.user["userId"])
    return {"userId": req.user["userId"], "changeId": len(feed["user"]), "wsChangeId": len(feed["ws"])}


def seen(text):
    return int(text) if text.isdigit() else 0


@route("GET", API + "/user/getcount")
def change_count(req):
    """/{userId}/{changeId}/{wsChangeId}: how many changes lie after those."""
    feed = feed_of(req.user["userId"])
    return Raw(str(max(0, len(feed["user"]) - seen(req.arg(1))) + max(0, len(feed["ws"]) - seen(req.arg(2)))))


@route("GET", API + "/user/getnextchanges")
def next_changes(req):
    """/{userId}/{changeId}: the user stream's changes after changeId (a page at a time)."""
    return feed_of(req.user["userId"])["user"][seen(req.arg(1)):][:PAGE]


@route("GET", API + "/workspace/getnextchanges")
def next_ws_changes(req):
    """/{userId}/{wsChangeId}: the workspace stream's changes after wsChangeId."""
    return feed_of(req.user["userId"])["ws"][seen(req.arg(1)):][:PAGE]


@route("GET", API + "/user/getuserinfo")
def user_info(req):
    return req.user


@route("GET", API + "/file/getallfiles")
def all_files(req):
    """/{userId}: the files and folders of the user's drive accounts."""
    return [f for f in S.files.values() if f["userId"] == req.user["userId"]
            and "Drive" in S.accounts[f["serviceAccountId"]]["serviceModes"]]


@route("POST", "/__reset", auth=False)
def reset(req):
    """Test-only: forget everything (open sockets are closed)."""
    for streams in S.sockets.values():
        for ws in [w for socks in streams.values() for w in socks]:
            ws.close(1001)
    S.__init__()
    return {RESPONSE: True}


# ------------------------------------------------------------------------------------ websockets

class WebSocket:
    """One side of an RFC 6455 connection, framed by hand."""

    def __init__(self, handler, uid, stream):
        self.sock, self.rfile, self.uid, self.stream = handler.connection, handler.rfile, uid, stream
        self.lock = threading.Lock()

    def _send(self, opcode, payload):
        n = len(payload)
        head = struct.pack("!BB", 0x80 | opcode, n) if n < 126 else (
            struct.pack("!BBH", 0x80 | opcode, 126, n) if n < 65536 else struct.pack("!BBQ", 0x80 | opcode, 127, n))
        try:
            with self.lock:
                self.sock.sendall(head + payload)
        except OSError:
            self.drop()

    def send_text(self, text):
        self._send(1, text.encode())

    def send_binary(self, obj):
        """The app reads binary frames as gzip-compressed JSON."""
        self._send(2, gzip.compress(json.dumps(obj).encode()))

    def close(self, code):
        self._send(8, struct.pack("!H", code))
        self.drop()

    def drop(self):
        S.sockets.get(self.uid, {}).get(self.stream, set()).discard(self)
        if self.stream == "ws" and not S.sockets.get(self.uid, {}).get("ws"):
            S.last_seen[self.uid] = now()

    def receive(self):
        """The next text message, or None once the peer closes."""
        while True:
            head = self.rfile.read(2)
            if len(head) < 2:
                return None
            opcode, n = head[0] & 0x0F, head[1] & 0x7F
            if n == 126:
                n = struct.unpack("!H", self.rfile.read(2))[0]
            elif n == 127:
                n = struct.unpack("!Q", self.rfile.read(8))[0]
            mask = self.rfile.read(4) if head[1] & 0x80 else b"\0\0\0\0"
            data = bytes(b ^ mask[i % 4] for i, b in enumerate(self.rfile.read(n)))
            if opcode == 8:
                self._send(8, data[:2])
                return None
            if opcode == 9:
                self._send(10, data)
            elif opcode in (0, 1):
                return data.decode("utf-8", "replace")


def on_ws_message(ws, text):
    """Messages on the workspace socket: typing notices and who-is-online questions."""
    try:
        msg = json.loads(text)
    except ValueError:
        return
    user = S.users.get(ws.uid)
    if msg.get("eMessageType") == "WsUser_Typing_Start":
        space = S.workspaces.get(msg.get("wsId") or "")
        if space and user and ws.uid in [u.get("userId") for u in space["users"]]:
            notice = {"eAction": "WsUser_Typing_Start", "userId": ws.uid,
                      "htParameter": json.dumps({"wsId": space["wsId"], "userId": ws.uid,
                                                 "displayName": user["displayName"]})}
            for u in space["users"]:
                if u.get("userId") and u["userId"] != ws.uid:
                    for other in list(S.sockets.get(u["userId"], {}).get("ws", ())):
                        other.send_binary(notice)
    elif msg.get("eMessageType") == "WsUser_Status":
        ws.send_binary({"eAction": "WsUser_Status", "lstParameter": [
            {"key": uid, "value": "1" if S.sockets.get(uid, {}).get("ws")   # else last seen (at sign-up if never)
             else S.last_seen.get(uid) or S.users.get(uid, {}).get("addedOn", "")}
            for uid in msg.get("lstValues") or []]})


def serve_socket(handler, stream, token):
    key = handler.headers.get("Sec-WebSocket-Key", "")
    accept = base64.b64encode(hashlib.sha1((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encode()).digest())
    handler.wfile.write(b"HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        b"Sec-WebSocket-Accept: " + accept + b"\r\n\r\n")
    handler.wfile.flush()
    handler.close_connection = True
    with LOCK:
        uid = S.sessions.get(token)
        ws = WebSocket(handler, uid, stream)
        if uid is None:
            ws.close(1003)     # the app reads 1003 as an expired session
            return
        S.sockets.setdefault(uid, {"user": set(), "ws": set()})[stream].add(ws)
    while True:
        text = ws.receive()
        with LOCK:
            if text is None:
                ws.drop()
                return
            if stream == "ws":
                on_ws_message(ws, text)


# ---------------------------------------------------------------------------------- HTTP serving

class Req:
    """What a handler reads: form/query fields, JSON body, multipart files, path arguments."""

    def __init__(self, handler, args):
        parts = urlsplit(handler.path)
        self.args, self.user = args, None
        self.host = handler.headers.get("Host", "localhost")
        length = int(handler.headers.get("Content-Length") or 0)
        self.body = handler.rfile.read(length) if length else b""
        self.fields = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.json, self.files = None, {}
        ctype = handler.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + self.body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is None and part.get_content_type() == "text/plain":
                    self.fields[name] = data.decode()
                else:
                    self.files[name] = {"filename": part.get_filename(), "data": data,
                                        "type": part.get_content_type()}
        elif "x-www-form-urlencoded" in ctype:
            self.fields.update({k: v[0] for k, v in parse_qs(self.body.decode(), keep_blank_values=True).items()})
        elif self.body.lstrip()[:1] in (b"{", b"["):
            try:
                self.json = json.loads(self.body)
            except ValueError:
                raise Fail(400, "The request body is not valid JSON.")

    def form(self, key):
        return self.fields.get(key) or ""

    def arg(self, i):
        return self.args[i] if i < len(self.args) else ""


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def setup(self):
        self.request.settimeout(30)
        self.request.do_handshake()
        self.request.settimeout(None)
        super().setup()

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def dispatch(self, method):
        segs = [unquote(s) for s in urlsplit(self.path).path.split("/") if s]
        if self.headers.get("Upgrade", "").lower() == "websocket" and len(segs) == 3 \
                and segs[1] in ("socket", "wssocket"):
            return serve_socket(self, "user" if segs[1] == "socket" else "ws", segs[2])
        if segs[:1] == [BLOB_PATH.strip("/")] and len(segs) == 2:
            with LOCK:
                req = Req(self, segs[1:])
                blob = S.blobs.get(segs[1])
                result = blob_put(req, segs[1]) if method == "PUT" else (
                    Raw(blob["_data"], "application/octet-stream") if blob else Raw(b"", status=404))
            return self.reply(result)
        for n in range(len(segs), 0, -1):
            found = ROUTES.get((method, "/" + "/".join(segs[:n])))
            if found:
                break
        else:
            Req(self, [])
            return self.reply(Raw("Not found", status=404))
        fn, auth = found
        with LOCK:
            try:
                req = Req(self, segs[n:])
                if auth:
                    req.user = session_of(self.headers.get("tokenId"))
                result = fn(req)
            except Fail as e:
                result = Raw(json.dumps({STATUSCODE: e.code, RESPONSETEXT: e.text}), "application/json", 500)
            except Exception as e:  # a fault here still answers in the service's error shape
                self.log_error("%s failed: %r", self.path, e)
                result = Raw(json.dumps({STATUSCODE: 500, RESPONSETEXT: str(e)}), "application/json", 500)
        self.reply(result)

    def reply(self, result):
        if not isinstance(result, Raw):
            result = Raw(json.dumps(pub(result)), "application/json; charset=utf-8")
        self.send_response(result.status)
        self.send_header("Content-Type", result.ctype)
        self.send_header("Content-Length", str(len(result.body)))
        if self.path.startswith(BLOB_PATH):
            self.send_header("ETag", '"%s"' % new_id())
            self.send_header("Last-Modified", datetime.now(timezone.utc).strftime("%a, %d %b %Y %H:%M:%S GMT"))
        self.end_headers()
        self.wfile.write(result.body)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the Alsalix service (TLS).")
    parser.add_argument("--port", type=int, default=443)
    port = parser.parse_args().port
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    server = ThreadingHTTPServer(("", port), Handler)
    server.daemon_threads = True
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print("Alsalix stand-in service on https://localhost:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
