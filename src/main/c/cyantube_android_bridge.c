/*
 * cyantube_android_bridge: the native helpers behind 20 JNI methods declared in
 *   core/CyanTubeNativeCore.java          (feed URLs, feed payload normalization, cache, paging)
 *   account/google/GoogleAccountController (cookies, avatar URLs, session keys, login URLs)
 *   cast/CyanTubeCastController           (seek target, cast source)
 *   account/ui/CyanTubeUpdateManager      (update manifest, file SHA-256)
 *   util/image/CoilHelper (Kotlin object)  (thumbnail choice; instance methods, so a jobject)
 *
 * Every function is stateless, never throws into Java and answers bad input with null, false or
 * an out-of-range index. Text crosses JNI as UTF-16 (GetStringChars / NewString) and is
 * converted to and from standard UTF-8 here, so characters outside the BMP (emoji) survive.
 *
 * Build: gcc -std=c11 -shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        cyantube_android_bridge.c -lcjson -lcrypto -o libcyantube_android_bridge.so
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>

#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#include <cjson/cJSON.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>

#define JNI_FN(cls, name) JNICALL Java_org_schabi_newpipe_##cls##_##name

/* ------------------------------------------------------------------------------------------ */
/* UTF-16 <-> UTF-8 and jstring helpers                                                        */
/* ------------------------------------------------------------------------------------------ */

/* Lone surrogates become U+FFFD. The result is malloc'd and NUL-terminated. */
static char *utf16_to_utf8(const jchar *s, jsize n)
{
    char *out = malloc((size_t)n * 3 + 1);
    if (!out) return NULL;
    size_t o = 0;
    for (jsize i = 0; i < n; i++) {
        uint32_t c = s[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (s[i + 1] - 0xDC00);
            i++;
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            c = 0xFFFD;
        }
        if (c < 0x80) {
            out[o++] = (char)c;
        } else if (c < 0x800) {
            out[o++] = (char)(0xC0 | (c >> 6));
            out[o++] = (char)(0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[o++] = (char)(0xE0 | (c >> 12));
            out[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char)(0x80 | (c & 0x3F));
        } else {
            out[o++] = (char)(0xF0 | (c >> 18));
            out[o++] = (char)(0x80 | ((c >> 12) & 0x3F));
            out[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char)(0x80 | (c & 0x3F));
        }
    }
    out[o] = '\0';
    return out;
}

/* Decodes one UTF-8 sequence at s; invalid or overlong input yields U+FFFD and 1 byte. */
static uint32_t utf8_next(const unsigned char *s, size_t *len)
{
    unsigned char c = s[0];
    int n;
    uint32_t cp, min;
    if (c < 0x80) { *len = 1; return c; }
    if ((c & 0xE0) == 0xC0) { n = 1; cp = c & 0x1F; min = 0x80; }
    else if ((c & 0xF0) == 0xE0) { n = 2; cp = c & 0x0F; min = 0x800; }
    else if ((c & 0xF8) == 0xF0) { n = 3; cp = c & 0x07; min = 0x10000; }
    else { *len = 1; return 0xFFFD; }
    for (int i = 1; i <= n; i++) {
        if ((s[i] & 0xC0) != 0x80) { *len = 1; return 0xFFFD; }
        cp = (cp << 6) | (s[i] & 0x3F);
    }
    if (cp < min || cp > 0x10FFFF || (cp >= 0xD800 && cp <= 0xDFFF)) { *len = 1; return 0xFFFD; }
    *len = (size_t)n + 1;
    return cp;
}

static char *jstr_to_utf8(JNIEnv *env, jstring s)
{
    if (!s) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    if (!chars) return NULL;
    char *out = utf16_to_utf8(chars, n);
    (*env)->ReleaseStringChars(env, s, chars);
    return out;
}

static jstring utf8_to_jstr(JNIEnv *env, const char *s)
{
    if (!s) return NULL;
    size_t n = strlen(s);
    jchar *buf = malloc((n + 1) * sizeof(jchar));
    if (!buf) return NULL;
    size_t o = 0;
    for (size_t i = 0; i < n;) {
        size_t len;
        uint32_t cp = utf8_next((const unsigned char *)s + i, &len);
        i += len;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            buf[o++] = (jchar)(0xD800 + (cp >> 10));
            buf[o++] = (jchar)(0xDC00 + (cp & 0x3FF));
        } else {
            buf[o++] = (jchar)cp;
        }
    }
    jstring r = (*env)->NewString(env, buf, (jsize)o);
    free(buf);
    return r;
}

/* Returns the JSON text as a Java string and frees the tree. */
static jstring json_to_jstr(JNIEnv *env, cJSON *json)
{
    if (!json) return NULL;
    char *text = cJSON_PrintUnformatted(json);
    cJSON_Delete(json);
    jstring r = utf8_to_jstr(env, text);
    free(text);
    return r;
}

/* Parses a whole jstring as JSON (no trailing garbage allowed); NULL when it is not JSON. */
static cJSON *jstr_to_json(JNIEnv *env, jstring s)
{
    char *text = jstr_to_utf8(env, s);
    if (!text) return NULL;
    cJSON *json = cJSON_ParseWithOpts(text, NULL, 1);
    free(text);
    return json;
}

/* ------------------------------------------------------------------------------------------ */
/* Small text helpers                                                                          */
/* ------------------------------------------------------------------------------------------ */

static int is_blank(const char *s)
{
    if (!s) return 1;
    for (; *s; s++) if (!isspace((unsigned char)*s)) return 0;
    return 1;
}

/* Width in bytes of a Unicode space at s (NBSP, U+2000..U+200A, U+202F, U+3000), else 0. */
static size_t unicode_space(const unsigned char *s)
{
    if (s[0] == 0xC2 && s[1] == 0xA0) return 2;
    if (s[0] == 0xE2 && s[1] == 0x80 && ((s[2] >= 0x80 && s[2] <= 0x8A) || s[2] == 0xAF)) return 3;
    if (s[0] == 0xE3 && s[1] == 0x80 && s[2] == 0x80) return 3;
    return 0;
}

/* Trims and collapses every whitespace run to one space and drops other control characters. */
static char *clean_text(const char *s)
{
    if (!s) return strdup("");
    char *out = malloc(strlen(s) + 1);
    if (!out) return NULL;
    size_t o = 0;
    int pending_space = 0;
    const unsigned char *p = (const unsigned char *)s;
    while (*p) {
        size_t us = unicode_space(p);
        if (us || isspace(*p)) { pending_space = 1; p += us ? us : 1; continue; }
        if (*p < 0x20 || *p == 0x7F) { p++; continue; }
        if (pending_space && o > 0) out[o++] = ' ';
        pending_space = 0;
        out[o++] = (char)*p++;
    }
    out[o] = '\0';
    return out;
}

static char *trim_dup(const char *s)
{
    while (*s && isspace((unsigned char)*s)) s++;
    size_t n = strlen(s);
    while (n > 0 && isspace((unsigned char)s[n - 1])) n--;
    char *out = malloc(n + 1);
    if (!out) return NULL;
    memcpy(out, s, n);
    out[n] = '\0';
    return out;
}

static int id_chars(const char *s, size_t n)
{
    for (size_t i = 0; i < n; i++)
        if (!isalnum((unsigned char)s[i]) && s[i] != '_' && s[i] != '-') return 0;
    return n > 0;
}

/* ------------------------------------------------------------------------------------------ */
/* URL parsing                                                                                 */
/* ------------------------------------------------------------------------------------------ */

typedef struct {
    char scheme[16];      /* lowercased */
    char host[256];       /* lowercased */
    long port;            /* -1 when absent */
    int userinfo;         /* 1 when the authority has "user@" */
    const char *path;     /* into the parsed text, not terminated */
    size_t path_len;
    const char *query;    /* after '?', NULL when absent */
    size_t query_len;
} url_t;

/*
 * Parses scheme://[userinfo@]host[:port][/path][?query][#fragment]. Whitespace, control
 * characters and backslashes anywhere, IPv6 literals and hosts with characters other than
 * [A-Za-z0-9.-] make it fail (return 0).
 */
static int url_parse(const char *s, url_t *u)
{
    memset(u, 0, sizeof *u);
    u->port = -1;
    if (!s) return 0;
    for (const unsigned char *p = (const unsigned char *)s; *p; p++)
        if (*p <= 0x20 || *p == 0x7F || *p == '\\') return 0;
    size_t i = 0;
    if (!isalpha((unsigned char)s[0])) return 0;
    while (s[i] && s[i] != ':') {
        unsigned char c = (unsigned char)s[i];
        if (!(isalnum(c) || c == '+' || c == '-' || c == '.') || i + 1 >= sizeof u->scheme) return 0;
        u->scheme[i] = (char)tolower(c);
        i++;
    }
    if (s[i] != ':' || s[i + 1] != '/' || s[i + 2] != '/') return 0;
    const char *a = s + i + 3;
    const char *ae = a + strcspn(a, "/?#");
    const char *hs = a;
    for (const char *p = a; p < ae; p++) if (*p == '@') { u->userinfo = 1; hs = p + 1; }
    const char *he = hs;
    while (he < ae && *he != ':') he++;
    if (he < ae) {                                   /* port */
        const char *pp = he + 1;
        if (ae - pp > 5) return 0;
        if (pp < ae) {
            long port = 0;
            for (; pp < ae; pp++) {
                if (!isdigit((unsigned char)*pp)) return 0;
                port = port * 10 + (*pp - '0');
            }
            if (port > 65535) return 0;
            u->port = port;
        }
    }
    size_t hl = (size_t)(he - hs);
    if (hl == 0 || hl >= sizeof u->host || hs[0] == '.' || hs[hl - 1] == '.') return 0;
    for (size_t k = 0; k < hl; k++) {
        unsigned char c = (unsigned char)hs[k];
        if (!(isalnum(c) || c == '-' || c == '.')) return 0;
        u->host[k] = (char)tolower(c);
    }
    u->path = ae;
    u->path_len = strcspn(ae, "?#");
    if (ae[u->path_len] == '?') {
        u->query = ae + u->path_len + 1;
        u->query_len = strcspn(u->query, "#");
    }
    return 1;
}

static int has_domain(const char *host, const char *domain)
{
    size_t h = strlen(host), d = strlen(domain);
    if (h == d) return strcmp(host, domain) == 0;
    return h > d && host[h - d - 1] == '.' && strcmp(host + h - d, domain) == 0;
}

/* https, no userinfo, default port. */
static int url_is_plain_https(const url_t *u)
{
    return strcmp(u->scheme, "https") == 0 && !u->userinfo && (u->port == -1 || u->port == 443);
}

/* Copies the raw value of query parameter key (first occurrence); 0 when absent or too long. */
static int query_param(const url_t *u, const char *key, char *out, size_t outsz)
{
    if (!u->query) return 0;
    size_t kl = strlen(key);
    const char *p = u->query, *end = u->query + u->query_len;
    while (p < end) {
        const char *amp = p;
        while (amp < end && *amp != '&') amp++;
        if ((size_t)(amp - p) > kl && strncmp(p, key, kl) == 0 && p[kl] == '=') {
            size_t vl = (size_t)(amp - p) - kl - 1;
            if (vl >= outsz) return 0;
            memcpy(out, p + kl + 1, vl);
            out[vl] = '\0';
            return 1;
        }
        p = amp + 1;
    }
    return 0;
}

static int trusted_feed_url(const char *s)
{
    url_t u;
    return url_parse(s, &u) && url_is_plain_https(&u) && has_domain(u.host, "youtube.com");
}

static int channel_avatar_url(const char *s)
{
    url_t u;
    return url_parse(s, &u) && url_is_plain_https(&u)
        && (strcmp(u.host, "yt3.ggpht.com") == 0 || strcmp(u.host, "yt3.googleusercontent.com") == 0);
}

/* Thumbnails are only taken from the hosts YouTube serves images from. */
static int image_url(const char *s)
{
    url_t u;
    return url_parse(s, &u) && url_is_plain_https(&u)
        && (has_domain(u.host, "ytimg.com") || has_domain(u.host, "ggpht.com")
            || has_domain(u.host, "googleusercontent.com"));
}

/* ------------------------------------------------------------------------------------------ */
/* SHA-256                                                                                     */
/* ------------------------------------------------------------------------------------------ */

static void to_hex(const unsigned char *d, size_t n, char *out)
{
    static const char hex[] = "0123456789abcdef";
    for (size_t i = 0; i < n; i++) {
        out[2 * i] = hex[d[i] >> 4];
        out[2 * i + 1] = hex[d[i] & 15];
    }
    out[2 * n] = '\0';
}

static int hex_val(int c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Exactly 64 hex digits (either case) -> 32 bytes. */
static int parse_sha256_hex(const char *s, unsigned char out[32])
{
    if (!s || strlen(s) != 64) return 0;
    for (int i = 0; i < 32; i++) {
        int hi = hex_val((unsigned char)s[2 * i]), lo = hex_val((unsigned char)s[2 * i + 1]);
        if (hi < 0 || lo < 0) return 0;
        out[i] = (unsigned char)(hi * 16 + lo);
    }
    return 1;
}

/* ------------------------------------------------------------------------------------------ */
/* Google account (GoogleAccountController)                                                    */
/* ------------------------------------------------------------------------------------------ */

/*
 * The Google session-ID cookies. They are set at sign-in, stay fixed for the session and change
 * with the account, unlike rotating ones (__Secure-1PSIDTS, SIDCC) or signed-out ones (YSC,
 * VISITOR_INFO1_LIVE, PREF). Names match exactly, so HSID is not SID.
 */
static const char *const SESSION_COOKIES[] = { "SID", "__Secure-1PSID", "__Secure-3PSID" };

typedef struct { char *name; char *value; } cookie_t;

static int cookie_cmp(const void *a, const void *b)
{
    const cookie_t *x = a, *y = b;
    int c = strcmp(x->name, y->name);
    return c ? c : strcmp(x->value, y->value);
}

static int is_session_cookie(const char *name)
{
    for (size_t i = 0; i < sizeof SESSION_COOKIES / sizeof *SESSION_COOKIES; i++)
        if (strcmp(name, SESSION_COOKIES[i]) == 0) return 1;
    return 0;
}

/*
 * Splits a "Cookie:" header ("a=1; b=2") in place and keeps the session cookies with a
 * non-empty value; parts without "name=" are skipped. Returns the count, or -1 when the text is
 * not a cookie header: it has a line break, or it is not blank and has no "name=value" part.
 */
static int parse_session_cookies(char *text, cookie_t *out, int max)
{
    int n = 0, pairs = 0;
    if (strpbrk(text, "\r\n")) return -1;
    int blank = is_blank(text);
    for (char *part = text; part;) {
        char *semi = strchr(part, ';');
        if (semi) *semi = '\0';
        char *eq = strchr(part, '=');
        if (eq) {
            *eq = '\0';
            char *name = part, *value = eq + 1;
            while (isspace((unsigned char)*name)) name++;
            char *e = name + strlen(name);
            while (e > name && isspace((unsigned char)e[-1])) *--e = '\0';
            while (isspace((unsigned char)*value)) value++;
            e = value + strlen(value);
            while (e > value && isspace((unsigned char)e[-1])) *--e = '\0';
            pairs += *name != '\0';
            if (*value && is_session_cookie(name) && n < max) {
                out[n].name = name;
                out[n].value = value;
                n++;
            }
        }
        part = semi ? semi + 1 : NULL;
    }
    return blank || pairs > 0 ? n : -1;
}

/* out receives 64 lowercase hex digits. */
static void session_key(const char *text, char out[65])
{
    unsigned char md[32];
    unsigned int mdlen = 0;
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    char *copy = strdup(text ? text : "");
    cookie_t cookies[32];
    int n = copy ? parse_session_cookies(copy, cookies, 32) : 0;
    if (ctx && EVP_DigestInit_ex(ctx, EVP_sha256(), NULL)) {
        if (n < 0) {
            static const char tag[] = "cyantube-key-v1\ntext\n";
            EVP_DigestUpdate(ctx, tag, sizeof tag - 1);
            EVP_DigestUpdate(ctx, text, strlen(text));
        } else {
            static const char tag[] = "cyantube-key-v1\ncookies\n";
            EVP_DigestUpdate(ctx, tag, sizeof tag - 1);
            qsort(cookies, (size_t)n, sizeof *cookies, cookie_cmp);
            for (int i = 0; i < n; i++) {
                EVP_DigestUpdate(ctx, cookies[i].name, strlen(cookies[i].name));
                EVP_DigestUpdate(ctx, "=", 1);
                EVP_DigestUpdate(ctx, cookies[i].value, strlen(cookies[i].value));
                EVP_DigestUpdate(ctx, "\n", 1);
            }
        }
        EVP_DigestFinal_ex(ctx, md, &mdlen);
    }
    EVP_MD_CTX_free(ctx);
    free(copy);
    if (mdlen != 32) memset(md, 0, sizeof md);
    to_hex(md, 32, out);
}

/* True when the header carries a Google session-ID cookie (SID, __Secure-1PSID or
 * __Secure-3PSID) with a non-empty value. null, "", and signed-out jars are false. */
JNIEXPORT jboolean JNI_FN(account_google_GoogleAccountController, isSignedInCookie)(
    JNIEnv *env, jclass cls, jstring cookies)
{
    (void)cls;
    char *text = jstr_to_utf8(env, cookies);
    if (!text) return JNI_FALSE;
    cookie_t found[32];
    int n = parse_session_cookies(text, found, 32);
    free(text);
    return n > 0 ? JNI_TRUE : JNI_FALSE;
}

/* True only for an https URL whose host is exactly yt3.ggpht.com or yt3.googleusercontent.com
 * (any case), without userinfo or a non-default port, like the login page's isChannelAvatar. */
JNIEXPORT jboolean JNI_FN(account_google_GoogleAccountController, isYouTubeChannelAvatarUrl)(
    JNIEnv *env, jclass cls, jstring url)
{
    (void)cls;
    char *s = jstr_to_utf8(env, url);
    jboolean r = s && channel_avatar_url(s) ? JNI_TRUE : JNI_FALSE;
    free(s);
    return r;
}

/*
 * A stable key: lowercase hex SHA-256, so no cookie secret reaches storage as plain text.
 * Choice: a cookie header is keyed by its session-ID cookies only (sorted name=value pairs), so
 * the key ignores volatile cookies and stays the same for one signed-in session; a jar without
 * them (and "" or null) gets the one signed-out key. Any other text, such as
 * "channel-identity\n<name>\n<avatar>", is keyed by the whole text.
 */
JNIEXPORT jstring JNI_FN(account_google_GoogleAccountController, sessionCacheKey)(
    JNIEnv *env, jclass cls, jstring cookies)
{
    (void)cls;
    char *text = jstr_to_utf8(env, cookies);
    char key[65];
    session_key(text ? text : "", key);
    free(text);
    return utf8_to_jstr(env, key);
}

/*
 * The declared names do not match the only caller, which passes (initial key, current key,
 * selectionStarted, on the chooser with no name or avatar captured); this follows the caller.
 * A switch is committed when: there is a current key, it is not the signed-out key (signing
 * out is no account switch), the user is not still on the chooser without an identity, and the
 * key changed or a channel pick was seen (a pick may not change the cookies).
 */
JNIEXPORT jboolean JNI_FN(account_google_GoogleAccountController, hasCommittedAccountSwitch)(
    JNIEnv *env, jclass cls, jstring beforeKey, jstring afterKey,
    jboolean selectionStarted, jboolean onChooserWithoutIdentity)
{
    (void)cls;
    if (!afterKey || onChooserWithoutIdentity) return JNI_FALSE;
    char *before = jstr_to_utf8(env, beforeKey);
    char *after = jstr_to_utf8(env, afterKey);
    char signed_out[65];
    session_key("", signed_out);
    jboolean r = JNI_FALSE;
    if (after && !is_blank(after) && strcmp(after, signed_out) != 0)
        r = (!before || strcmp(before, after) != 0 || selectionStarted) ? JNI_TRUE : JNI_FALSE;
    free(before);
    free(after);
    return r;
}

/* Choice: Google's sign-in page for the YouTube service, continuing through YouTube's sign-in
 * handler to the channel chooser, so the user picks the channel the app then reads. */
JNIEXPORT jstring JNI_FN(account_google_GoogleAccountController, signInEntryUrl)(
    JNIEnv *env, jclass cls)
{
    (void)cls;
    return utf8_to_jstr(env,
        "https://accounts.google.com/ServiceLogin?service=youtube&passive=true"
        "&continue=https%3A%2F%2Fwww.youtube.com%2Fsignin%3Faction_handle_signin%3Dtrue"
        "%26next%3D%252Fchannel_switcher");
}

/* The YouTube channel chooser (isChannelChooser: youtube.com, path /channel_switcher). */
JNIEXPORT jstring JNI_FN(account_google_GoogleAccountController, switchAccountEntryUrl)(
    JNIEnv *env, jclass cls)
{
    (void)cls;
    return utf8_to_jstr(env, "https://www.youtube.com/channel_switcher");
}

/* Choice: the Google account management page (a google.com host, trusted by the login view). */
JNIEXPORT jstring JNI_FN(account_google_GoogleAccountController, manageAccountEntryUrl)(
    JNIEnv *env, jclass cls)
{
    (void)cls;
    return utf8_to_jstr(env, "https://myaccount.google.com/");
}

/* ------------------------------------------------------------------------------------------ */
/* Feed (CyanTubeNativeCore)                                                                   */
/* ------------------------------------------------------------------------------------------ */

/*
 * JSON shapes of the feed functions (all text UTF-8 JSON; every field of a raw item optional
 * except url and title).
 *
 * Raw page item, an element of the array the feed page script returns (JSON.stringify(array)):
 *   {"kind": "video"|"short"|"live"|"stream"|"playlist"|"album"|"mix"|"channel"
 *            (or "type"; missing or unknown: taken from the URL form),
 *    "url": "/watch?v=ID" | "/shorts/ID" | "/playlist?list=ID" | "/@handle" | "/channel/UC…"
 *           (also absolute https or "//host/…"; a playlist row may link "/watch?v=..&list=ID"),
 *    "title": "…" (or "name"), "uploader": "…", "uploaderUrl": "/@handle",
 *    "uploaderAvatar": "https://yt3.ggpht.com/…"  (or "uploaderAvatars": [image]),
 *    "thumbnails": [{"url": "//i.ytimg.com/vi/ID/hqdefault.jpg", "width": 480, "height": 360}]
 *                  (or "thumbnail": "url"; images may also be plain URL strings),
 *    "viewCount": 1234 | "1.2K views",  "textualDate": "2 days ago",
 *    "duration": 754 | "12:34",  "streamCount": 25 | "25 videos",
 *    "metadata": ["1.2K views", "2 days ago"]   (unlabelled byline lines; they fill viewCount,
 *                               textualDate, streamCount and duration when those are missing)}
 *
 * Normalized item, an element of normalizeFeedPayload's output (parseNormalizedItems reads it):
 *   {"kind": "stream"|"playlist"|"channel",
 *    "url": "https://www.youtube.com/watch?v=ID" | ".../shorts/ID" (a short is a stream with a
 *           shorts URL) | ".../playlist?list=ID" | ".../@handle" | ".../channel/UC…",
 *    "title": "…", "uploader": "…" or "", "uploaderUrl": "https://www.youtube.com/@…" or "",
 *    "uploaderAvatars": [image] (only yt3.ggpht.com / yt3.googleusercontent.com),
 *    "thumbnails": [image] (https on ytimg.com, ggpht.com, googleusercontent.com),
 *    "viewCount": n or -1, "textualDate": "…" or "", "duration": seconds or -1,
 *    "streamCount": n or -1}
 *   image = {"url": "https://…", "width": w or -1, "height": h or -1}
 *   Rules: URLs are made absolute, must be https on youtube.com or a subdomain, and are rebuilt
 *   on www.youtube.com with only v (or list) kept; items without a usable URL or title are
 *   dropped; duplicates by URL keep the first position, their empty fields filled from later
 *   copies; text is trimmed with whitespace collapsed. A normalized item is also a valid raw
 *   item, so normalizing twice changes nothing.
 *
 * processFeedCache in:  {"payload": "<stored text: a normalized array>" (or the array itself),
 *                        "updatedAt": ms, "now": ms, "maxAgeMs": ms (missing or <= 0: no limit)}
 *                  out: the payload re-normalized (a normalized array, maybe []), or null when it
 *                       is unparsable, not an array, or older than maxAgeMs.
 * processFeedPagination in:  {"knownUrls": ["url", …] (the URLs already shown),
 *                             "items": [raw item, …] (the page after loading more),
 *                             "atEnd": true|false (the page reports no further content)}
 *                       out: {"items": [normalized items whose URL is not known],
 *                             "exhausted": atEnd && no new item}, or null for a non-object.
 * planFeedMetadataEnrichment in:  [normalized item + optional "enriched": true, …] (the visible
 *                                 rows; the caller sets "enriched" once a row was attempted,
 *                                 success or not, which is what ends the re-planning loop)
 *                            out: [{"url": "…", "kind": "stream"|"playlist"}, …] in display
 *                                 order, at most maxItems; [] when nothing is left, for
 *                                 maxItems <= 0 or for unparsable input.
 */

enum { K_NONE = 0, K_STREAM, K_PLAYLIST, K_CHANNEL };

static const char *kind_name(int k)
{
    return k == K_STREAM ? "stream" : k == K_PLAYLIST ? "playlist" : "channel";
}

static int kind_from_text(const char *s)
{
    static const char *const streams[] = { "stream", "video", "short", "shorts", "live" };
    static const char *const playlists[] = { "playlist", "album", "mix" };
    if (!s) return K_NONE;
    for (size_t i = 0; i < sizeof streams / sizeof *streams; i++)
        if (strcmp(s, streams[i]) == 0) return K_STREAM;
    for (size_t i = 0; i < sizeof playlists / sizeof *playlists; i++)
        if (strcmp(s, playlists[i]) == 0) return K_PLAYLIST;
    if (strcmp(s, "channel") == 0 || strcmp(s, "artist") == 0) return K_CHANNEL;
    return K_NONE;
}

/* A channel path segment (@handle, custom or user name): no '/' and a plain character set. */
static int name_segment(const char *s, size_t n)
{
    if (n == 0 || n > 200) return 0;
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char)s[i];
        if (!(isalnum(c) || c == '.' || c == '_' || c == '-' || c == '%' || c >= 0x80)) return 0;
    }
    return 1;
}

static int path_is(const url_t *u, const char *p)
{
    return u->path_len == strlen(p) && strncmp(u->path, p, u->path_len) == 0;
}

/*
 * Canonical URL of a feed entry. want is the kind the entry claims (K_NONE: any); *kind gets
 * the kind of the URL. Returns a malloc'd string or NULL when the URL is unusable.
 */
static char *canonical_feed_url(const char *raw, int want, int *kind)
{
    char *t = trim_dup(raw ? raw : ""), *abs;
    if (!t) return NULL;
    if (strncmp(t, "//", 2) == 0) {
        abs = malloc(strlen(t) + 7);
        if (abs) { strcpy(abs, "https:"); strcat(abs, t); }
    } else if (t[0] == '/') {
        abs = malloc(strlen(t) + 24);
        if (abs) { strcpy(abs, "https://www.youtube.com"); strcat(abs, t); }
    } else {
        abs = strdup(t);
    }
    free(t);
    url_t u;
    if (!abs || !trusted_feed_url(abs) || !url_parse(abs, &u)) { free(abs); return NULL; }
    if (u.path_len > 1 && u.path[u.path_len - 1] == '/') u.path_len--;

    char id[128], out[400];
    int k = K_NONE;
    const char *seg = u.path + 1;
    size_t rest = u.path_len ? u.path_len - 1 : 0;
    if (path_is(&u, "/watch")) {
        if (want == K_PLAYLIST) {
            if (query_param(&u, "list", id, sizeof id) && strlen(id) >= 2 && id_chars(id, strlen(id)))
                k = K_PLAYLIST;
        } else if (query_param(&u, "v", id, sizeof id) && strlen(id) == 11 && id_chars(id, 11)) {
            k = K_STREAM;
        }
        if (k == K_PLAYLIST) snprintf(out, sizeof out, "https://www.youtube.com/playlist?list=%s", id);
        if (k == K_STREAM) snprintf(out, sizeof out, "https://www.youtube.com/watch?v=%s", id);
    } else if (rest == 18 && strncmp(seg, "shorts/", 7) == 0 && id_chars(seg + 7, 11)) {
        k = K_STREAM;
        snprintf(out, sizeof out, "https://www.youtube.com/shorts/%.11s", seg + 7);
    } else if (path_is(&u, "/playlist")) {
        if (query_param(&u, "list", id, sizeof id) && strlen(id) >= 2 && id_chars(id, strlen(id))) {
            k = K_PLAYLIST;
            snprintf(out, sizeof out, "https://www.youtube.com/playlist?list=%s", id);
        }
    } else if (rest > 1 && seg[0] == '@') {
        size_t n = strcspn(seg, "/?#");
        if (n > rest) n = rest;
        if (name_segment(seg + 1, n - 1)) {
            k = K_CHANNEL;
            snprintf(out, sizeof out, "https://www.youtube.com/%.*s", (int)n, seg);
        }
    } else {
        static const char *const prefixes[] = { "channel/", "c/", "user/" };
        for (size_t i = 0; i < 3 && k == K_NONE; i++) {
            size_t pl = strlen(prefixes[i]);
            if (rest > pl && strncmp(seg, prefixes[i], pl) == 0) {
                const char *name = seg + pl;
                size_t n = strcspn(name, "/?#");
                if (n > rest - pl) n = rest - pl;
                int ok = i == 0 ? (n <= 64 && id_chars(name, n)) : name_segment(name, n);
                if (ok) {
                    k = K_CHANNEL;
                    snprintf(out, sizeof out, "https://www.youtube.com/%s%.*s",
                             prefixes[i], (int)n, name);
                }
            }
        }
    }
    free(abs);
    if (k == K_NONE || (want != K_NONE && want != k)) return NULL;
    *kind = k;
    return strdup(out);
}

/* Counts such as "1,234 views", "1.2K views", "12 mil visualizaciones", "1,2 M de vistas",
 * "25 videos" -> integer; -1 when no number is found. A K/M/B (or mil/mill/bn) suffix makes the
 * last separator a decimal point when fewer than three digits follow it. */
static long long parse_count_text(const char *s)
{
    const char *p = s;
    while (*p && !isdigit((unsigned char)*p)) p++;
    if (!*p) return -1;
    char digits[40];
    size_t nd = 0, last_sep = (size_t)-1;
    for (; *p; p++) {
        if (isdigit((unsigned char)*p)) {
            if (nd + 1 >= sizeof digits) return -1;
            digits[nd++] = *p;
        } else if ((*p == ',' || *p == '.') && isdigit((unsigned char)p[1])) {
            last_sep = nd;
        } else {
            break;
        }
    }
    digits[nd] = '\0';
    while (*p == ' ') p++;
    long long mult = 1;
    char w[8] = { 0 };
    for (int i = 0; i < 7 && isalpha((unsigned char)p[i]); i++)
        w[i] = (char)tolower((unsigned char)p[i]);
    if (strcmp(w, "k") == 0 || strcmp(w, "mil") == 0) mult = 1000;
    else if (strcmp(w, "m") == 0 || strcmp(w, "mill") == 0 || strcmp(w, "mln") == 0) mult = 1000000;
    else if (strcmp(w, "b") == 0 || strcmp(w, "bn") == 0) mult = 1000000000;
    size_t int_len = nd, frac_len = 0;
    if (mult > 1 && last_sep != (size_t)-1 && nd - last_sep < 3) {
        int_len = last_sep;
        frac_len = nd - last_sep;
    }
    if (int_len > 15) return -1;
    long long v = 0, frac = 0, scale = 1;
    for (size_t i = 0; i < int_len; i++) v = v * 10 + (digits[i] - '0');
    for (size_t i = 0; i < frac_len; i++) {
        frac = frac * 10 + (digits[int_len + i] - '0');
        scale *= 10;
    }
    if (v > LLONG_MAX / mult / 2) return -1;
    return v * mult + frac * mult / scale;
}

/* "12:34" -> 754, "1:02:03" -> 3723; anything else (LIVE, SHORTS, "") -> -1. */
static long long parse_duration_text(const char *s)
{
    long long total = 0;
    int groups = 0;
    const char *p = s;
    while (isspace((unsigned char)*p)) p++;
    for (;;) {
        if (!isdigit((unsigned char)*p)) return -1;
        long long g = 0;
        int len = 0;
        while (isdigit((unsigned char)*p)) { if (++len > 6) return -1; g = g * 10 + (*p++ - '0'); }
        if (groups > 0 && g >= 60) return -1;
        total = total * 60 + g;
        if (++groups > 3) return -1;
        if (*p != ':') break;
        p++;
    }
    while (isspace((unsigned char)*p)) p++;
    return *p ? -1 : total;
}

static const char *const VIEW_WORDS[] = {
    "view", "watching", "visualizaci", "vista", "reproducci", "viendo" };
static const char *const VIDEO_WORDS[] = {
    "video", "v\xc3\xad" "deo", "episode", "episodio", "track", "canci" };

/* Case-insensitive (ASCII) test for any of the words inside s. */
static int contains_word(const char *s, const char *const *words, size_t n)
{
    char *low = strdup(s);
    if (!low) return 0;
    for (char *p = low; *p; p++) *p = (char)tolower((unsigned char)*p);
    int found = 0;
    for (size_t i = 0; i < n && !found; i++) found = strstr(low, words[i]) != NULL;
    free(low);
    return found;
}

static int has_digit(const char *s)
{
    for (; *s; s++) if (isdigit((unsigned char)*s)) return 1;
    return 0;
}

static int is_view_text(const char *s)
{
    return has_digit(s) && contains_word(s, VIEW_WORDS, sizeof VIEW_WORDS / sizeof *VIEW_WORDS);
}

static int is_video_count_text(const char *s)
{
    return has_digit(s) && !is_view_text(s)
        && contains_word(s, VIDEO_WORDS, sizeof VIDEO_WORDS / sizeof *VIDEO_WORDS);
}

static int in_list(const char *w, const char *const *list, size_t n)
{
    for (size_t i = 0; i < n; i++) if (strcmp(w, list[i]) == 0) return 1;
    return 0;
}

/*
 * Relative age in English or Spanish: "<n> <unit> ago" (also inside "Streamed 3 hours ago",
 * "Premiered 2 days ago", compact "5d ago"), "hace <n> <unit>" ("Transmitido hace 1 día"),
 * or today / yesterday / hoy / ayer. <n> is digits or a/an/one/un/una/uno.
 * Choice: any relative age counts ("3 years ago" too); there is no recency cutoff.
 */
static int relative_age(const char *text)
{
    static const char *const units[] = {
        "second", "seconds", "sec", "secs", "minute", "minutes", "min", "mins", "hour", "hours",
        "hr", "hrs", "day", "days", "week", "weeks", "month", "months", "year", "years",
        "segundo", "segundos", "minuto", "minutos", "hora", "horas", "d\xc3\xad" "a",
        "d\xc3\xad" "as", "dia", "dias", "semana", "semanas", "mes", "meses", "a\xc3\xb1o",
        "a\xc3\xb1os" };
    static const char *const ones[] = { "a", "an", "one", "un", "una", "uno" };
    static const char *const days[] = { "today", "yesterday", "hoy", "ayer" };
    char *s = clean_text(text);
    if (!s) return 0;
    char *tok[64];
    int n = 0;
    for (char *p = s; *p;) {
        if ((unsigned char)*p < 0x80 && !isalnum((unsigned char)*p)) { *p++ = '\0'; continue; }
        if (n < 64) tok[n++] = p;
        for (; *p && ((unsigned char)*p >= 0x80 || isalnum((unsigned char)*p)); p++)
            *p = (char)tolower((unsigned char)*p);
    }
    int found = 0;
    const size_t nu = sizeof units / sizeof *units, no = sizeof ones / sizeof *ones;
    for (int i = 0; i < n && !found; i++) {
        int num = has_digit(tok[i]) && strspn(tok[i], "0123456789") == strlen(tok[i]);
        int count = num || in_list(tok[i], ones, no);
        if (in_list(tok[i], days, 4)) found = 1;
        if (count && i + 2 < n && in_list(tok[i + 1], units, nu) && strcmp(tok[i + 2], "ago") == 0)
            found = 1;
        if (strcmp(tok[i], "hace") == 0 && i + 2 < n
            && (has_digit(tok[i + 1]) || in_list(tok[i + 1], ones, no)) && in_list(tok[i + 2], units, nu))
            found = 1;
        if (i + 1 < n && strcmp(tok[i + 1], "ago") == 0 && isdigit((unsigned char)tok[i][0])) {
            const char *u = tok[i] + strspn(tok[i], "0123456789");   /* "5d ago", "2mo ago" */
            found |= strcmp(u, "s") == 0 || strcmp(u, "m") == 0 || strcmp(u, "h") == 0
                  || strcmp(u, "d") == 0 || strcmp(u, "w") == 0 || strcmp(u, "mo") == 0
                  || strcmp(u, "y") == 0;
        }
    }
    free(s);
    return found;
}

static const char *str_field(const cJSON *o, const char *key)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    return cJSON_IsString(v) ? v->valuestring : NULL;
}

/* A number field given as a JSON number (>= 0, whole) or as text parsed by text_parser. */
static long long count_field(const cJSON *o, const char *key, long long (*text_parser)(const char *))
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    if (cJSON_IsNumber(v)) {
        double d = v->valuedouble;
        return (d >= 0 && d < 9.0e15) ? (long long)d : -1;
    }
    if (cJSON_IsString(v)) return text_parser(v->valuestring);
    return -1;
}

static int dim_value(const cJSON *o, const char *key)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    if (cJSON_IsNumber(v) && v->valuedouble >= 1 && v->valuedouble <= 100000) return (int)v->valuedouble;
    if (cJSON_IsString(v)) {
        long long n = parse_count_text(v->valuestring);
        if (n >= 1 && n <= 100000) return (int)n;
    }
    return -1;
}

/* Adds one image (an object {url,width,height} or a URL string) to out when accept(url) holds
 * and the URL is not already there. */
static void add_image(cJSON *out, const cJSON *img, int (*accept)(const char *))
{
    const char *raw = cJSON_IsString(img) ? img->valuestring : str_field(img, "url");
    if (!raw) return;
    char *t = trim_dup(raw), *url = t;
    if (t && strncmp(t, "//", 2) == 0) {
        url = malloc(strlen(t) + 7);
        if (url) { strcpy(url, "https:"); strcat(url, t); }
        free(t);
    }
    if (url && accept(url)) {
        const cJSON *e;
        int dup = 0;
        cJSON_ArrayForEach(e, out) dup |= strcmp(str_field(e, "url"), url) == 0;
        if (!dup) {
            cJSON *o = cJSON_CreateObject();
            cJSON_AddStringToObject(o, "url", url);
            cJSON_AddNumberToObject(o, "width", cJSON_IsObject(img) ? dim_value(img, "width") : -1);
            cJSON_AddNumberToObject(o, "height", cJSON_IsObject(img) ? dim_value(img, "height") : -1);
            cJSON_AddItemToArray(out, o);
        }
    }
    free(url);
}

static cJSON *image_list(const cJSON *raw, const char *list_key, const char *single_key,
                         int (*accept)(const char *))
{
    cJSON *out = cJSON_CreateArray();
    const cJSON *list = cJSON_GetObjectItemCaseSensitive(raw, list_key), *e;
    if (cJSON_IsArray(list)) {
        cJSON_ArrayForEach(e, list) add_image(out, e, accept);
    } else if (list) {
        add_image(out, list, accept);
    }
    const cJSON *single = cJSON_GetObjectItemCaseSensitive(raw, single_key);
    if (single) add_image(out, single, accept);
    return out;
}

static void add_clean(cJSON *o, const char *key, const char *value)
{
    char *c = clean_text(value ? value : "");
    cJSON_AddStringToObject(o, key, c ? c : "");
    free(c);
}

/* One raw page item -> one normalized item, or NULL when it has no usable URL or title. */
static cJSON *normalize_item(const cJSON *raw)
{
    if (!cJSON_IsObject(raw)) return NULL;
    const char *kind_text = str_field(raw, "kind");
    if (!kind_text) kind_text = str_field(raw, "type");
    int kind = K_NONE;
    char *url = canonical_feed_url(str_field(raw, "url"), kind_from_text(kind_text), &kind);
    const char *raw_title = str_field(raw, "title");
    char *title = clean_text(raw_title ? raw_title : str_field(raw, "name"));
    if (!url || !title || !*title) { free(url); free(title); return NULL; }

    cJSON *o = cJSON_CreateObject();
    cJSON_AddStringToObject(o, "kind", kind_name(kind));
    cJSON_AddStringToObject(o, "url", url);
    cJSON_AddStringToObject(o, "title", title);
    free(url);
    free(title);

    add_clean(o, "uploader", str_field(raw, "uploader"));
    int ukind = K_NONE;
    char *uploader_url = canonical_feed_url(str_field(raw, "uploaderUrl"), K_CHANNEL, &ukind);
    cJSON_AddStringToObject(o, "uploaderUrl", uploader_url ? uploader_url : "");
    free(uploader_url);
    cJSON_AddItemToObject(o, "uploaderAvatars",
                          image_list(raw, "uploaderAvatars", "uploaderAvatar", channel_avatar_url));
    cJSON_AddItemToObject(o, "thumbnails", image_list(raw, "thumbnails", "thumbnail", image_url));

    long long views = count_field(raw, "viewCount", parse_count_text);
    long long duration = count_field(raw, "duration", parse_duration_text);
    long long streams = count_field(raw, "streamCount", parse_count_text);
    char *date = clean_text(str_field(raw, "textualDate"));
    /* An explicit date is kept when it is a relative age or date-like (has a digit), and is not
     * a view count or a duration that landed in the wrong field. */
    if (date && (is_view_text(date) || parse_duration_text(date) >= 0
                 || !(relative_age(date) || has_digit(date))))
        date[0] = '\0';

    const cJSON *meta = cJSON_GetObjectItemCaseSensitive(raw, "metadata"), *line;
    if (!cJSON_IsArray(meta)) meta = NULL;
    cJSON_ArrayForEach(line, meta) {
        if (!cJSON_IsString(line)) continue;
        const char *t = line->valuestring;
        if (views < 0 && is_view_text(t)) views = parse_count_text(t);
        else if (streams < 0 && is_video_count_text(t)) streams = parse_count_text(t);
        else if (date && !*date && relative_age(t)) { free(date); date = clean_text(t); }
        else if (duration < 0 && parse_duration_text(t) >= 0) duration = parse_duration_text(t);
    }
    cJSON_AddNumberToObject(o, "viewCount", (double)views);
    cJSON_AddStringToObject(o, "textualDate", date ? date : "");
    cJSON_AddNumberToObject(o, "duration", (double)duration);
    cJSON_AddNumberToObject(o, "streamCount", (double)streams);
    free(date);
    return o;
}

static int field_empty(const cJSON *v)
{
    if (!v) return 1;
    if (cJSON_IsString(v)) return v->valuestring[0] == '\0';
    if (cJSON_IsNumber(v)) return v->valuedouble < 0;
    if (cJSON_IsArray(v)) return cJSON_GetArraySize(v) == 0;
    return 0;
}

/* Fills the empty fields of a kept item from a later duplicate. */
static void merge_item(cJSON *keep, const cJSON *later)
{
    static const char *const fields[] = { "uploader", "uploaderUrl", "uploaderAvatars", "thumbnails",
                                          "viewCount", "textualDate", "duration", "streamCount" };
    for (size_t i = 0; i < sizeof fields / sizeof *fields; i++) {
        const cJSON *b = cJSON_GetObjectItemCaseSensitive(later, fields[i]);
        if (field_empty(cJSON_GetObjectItemCaseSensitive(keep, fields[i])) && !field_empty(b))
            cJSON_ReplaceItemInObjectCaseSensitive(keep, fields[i], cJSON_Duplicate(b, 1));
    }
}

static cJSON *find_by_url(const cJSON *items, const char *url)
{
    cJSON *e;
    cJSON_ArrayForEach(e, items) {
        const char *u = str_field(e, "url");
        if (u && strcmp(u, url) == 0) return e;
    }
    return NULL;
}

/* Normalizes every element of a raw array, de-duplicated by URL in first-seen order. */
static cJSON *normalize_items(const cJSON *raw)
{
    cJSON *out = cJSON_CreateArray();
    const cJSON *e;
    if (!cJSON_IsArray(raw)) return out;
    cJSON_ArrayForEach(e, raw) {
        cJSON *item = normalize_item(e);
        if (!item) continue;
        cJSON *seen = find_by_url(out, str_field(item, "url"));
        if (seen) {
            merge_item(seen, item);
            cJSON_Delete(item);
        } else {
            cJSON_AddItemToArray(out, item);
        }
    }
    return out;
}

/* True for https URLs on youtube.com or a subdomain, without userinfo or a non-default port;
 * null, blank or unparsable input is false. */
JNIEXPORT jboolean JNI_FN(core_CyanTubeNativeCore, isTrustedFeedUrl)(
    JNIEnv *env, jclass cls, jstring url)
{
    (void)cls;
    char *s = jstr_to_utf8(env, url);
    jboolean r = s && trusted_feed_url(s) ? JNI_TRUE : JNI_FALSE;
    free(s);
    return r;
}

/* Library destination key -> page URL. root, history, watch_later and liked_videos map to fixed
 * pages; a trusted YouTube URL (the parameter's name allows one) is returned trimmed; anything
 * else, null or blank gives null, so the caller falls back to the section URL. */
JNIEXPORT jstring JNI_FN(core_CyanTubeNativeCore, libraryFeedUrl)(
    JNIEnv *env, jclass cls, jstring bareFeedUrl)
{
    (void)cls;
    static const char *const map[][2] = {
        { "root", "https://www.youtube.com/feed/you" },
        { "history", "https://www.youtube.com/feed/history" },
        { "watch_later", "https://www.youtube.com/playlist?list=WL" },
        { "liked_videos", "https://www.youtube.com/playlist?list=LL" },
    };
    char *raw = jstr_to_utf8(env, bareFeedUrl);
    char *key = raw ? trim_dup(raw) : NULL;
    free(raw);
    jstring r = NULL;
    if (key) {
        for (size_t i = 0; i < sizeof map / sizeof *map && !r; i++)
            if (strcmp(key, map[i][0]) == 0) r = utf8_to_jstr(env, map[i][1]);
        if (!r && trusted_feed_url(key)) r = utf8_to_jstr(env, key);
    }
    free(key);
    return r;
}

/* Raw page items (JSON array) -> normalized items (JSON array, [] when none is usable); null
 * when the input is not a JSON array. Shapes in the comment block above. */
JNIEXPORT jstring JNI_FN(core_CyanTubeNativeCore, normalizeFeedPayload)(
    JNIEnv *env, jclass cls, jstring jsonPayload)
{
    (void)cls;
    cJSON *in = jstr_to_json(env, jsonPayload);
    jstring r = cJSON_IsArray(in) ? json_to_jstr(env, normalize_items(in)) : NULL;
    cJSON_Delete(in);
    return r;
}

static long long num_field(const cJSON *o, const char *key, long long dflt)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    return cJSON_IsNumber(v) ? (long long)v->valuedouble : dflt;
}

/* A stored cache row -> its items re-normalized, or null when unusable or too old (choice: a
 * clock that went back counts as age 0). Shapes in the comment block above. */
JNIEXPORT jstring JNI_FN(core_CyanTubeNativeCore, processFeedCache)(
    JNIEnv *env, jclass cls, jstring cacheJson)
{
    (void)cls;
    cJSON *in = jstr_to_json(env, cacheJson);
    jstring r = NULL;
    if (cJSON_IsObject(in)) {
        const cJSON *payload = cJSON_GetObjectItemCaseSensitive(in, "payload");
        cJSON *parsed = cJSON_IsString(payload)
            ? cJSON_ParseWithOpts(payload->valuestring, NULL, 1) : NULL;
        const cJSON *items = parsed ? parsed : payload;
        long long updated = num_field(in, "updatedAt", 0), now = num_field(in, "now", 0);
        long long max_age = num_field(in, "maxAgeMs", 0);
        long long age = now > updated ? now - updated : 0;
        if (cJSON_IsArray(items) && (max_age <= 0 || age <= max_age))
            r = json_to_jstr(env, normalize_items(items));
        cJSON_Delete(parsed);
    }
    cJSON_Delete(in);
    return r;
}

/* A load-more batch -> the new normalized items and whether paging is exhausted (the page is at
 * its end and brought nothing new). Shapes in the comment block above. */
JNIEXPORT jstring JNI_FN(core_CyanTubeNativeCore, processFeedPagination)(
    JNIEnv *env, jclass cls, jstring paginationJson)
{
    (void)cls;
    cJSON *in = jstr_to_json(env, paginationJson);
    if (!cJSON_IsObject(in)) { cJSON_Delete(in); return NULL; }
    const cJSON *known = cJSON_GetObjectItemCaseSensitive(in, "knownUrls");
    if (!cJSON_IsArray(known)) known = NULL;
    cJSON *all = normalize_items(cJSON_GetObjectItemCaseSensitive(in, "items"));
    cJSON *fresh = cJSON_CreateArray();
    while (cJSON_GetArraySize(all) > 0) {
        cJSON *item = cJSON_DetachItemFromArray(all, 0);
        const char *url = str_field(item, "url");
        int is_known = 0;
        const cJSON *k;
        cJSON_ArrayForEach(k, known)
            is_known |= cJSON_IsString(k) && strcmp(k->valuestring, url) == 0;
        if (is_known) cJSON_Delete(item);
        else cJSON_AddItemToArray(fresh, item);
    }
    cJSON_Delete(all);
    int at_end = cJSON_IsTrue(cJSON_GetObjectItemCaseSensitive(in, "atEnd"));
    cJSON *out = cJSON_CreateObject();
    cJSON_AddBoolToObject(out, "exhausted", at_end && cJSON_GetArraySize(fresh) == 0);
    cJSON_AddItemToObject(out, "items", fresh);
    cJSON_Delete(in);
    return json_to_jstr(env, out);
}

static double num_of(const cJSON *o, const char *key)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    return cJSON_IsNumber(v) ? v->valuedouble : -1;
}

/* Whether a normalized stream or playlist still lacks what a row shows. Shorts always need it,
 * since their like and comment counts come only from the fetched stream. */
static int needs_metadata(const cJSON *item)
{
    const char *kind = str_field(item, "kind"), *url = str_field(item, "url");
    int no_uploader = !*str_field(item, "uploader");
    int no_thumbs = cJSON_GetArraySize(cJSON_GetObjectItemCaseSensitive(item, "thumbnails")) == 0;
    if (strcmp(kind, "playlist") == 0) return num_of(item, "streamCount") < 0 || no_uploader || no_thumbs;
    if (strcmp(kind, "stream") != 0) return 0;
    return strstr(url, "/shorts/") != NULL || no_uploader || no_thumbs
        || !*str_field(item, "uploaderUrl") || !*str_field(item, "textualDate")
        || num_of(item, "viewCount") < 0 || num_of(item, "duration") < 0;
}

/* Plans which rows to enrich: streams and playlists, not yet "enriched", that miss metadata,
 * in display order, at most maxItems. Shapes in the comment block above. */
JNIEXPORT jstring JNI_FN(core_CyanTubeNativeCore, planFeedMetadataEnrichment)(
    JNIEnv *env, jclass cls, jstring feedJson, jint maxItems)
{
    (void)cls;
    cJSON *plan = cJSON_CreateArray();
    cJSON *in = maxItems > 0 ? jstr_to_json(env, feedJson) : NULL;
    const cJSON *rows = cJSON_IsArray(in) ? in : NULL, *row;
    cJSON_ArrayForEach(row, rows) {
        if (cJSON_GetArraySize(plan) >= maxItems) break;
        if (cJSON_IsTrue(cJSON_GetObjectItemCaseSensitive(row, "enriched"))) continue;
        cJSON *item = normalize_item(row);
        if (item && needs_metadata(item) && !find_by_url(plan, str_field(item, "url"))) {
            cJSON *p = cJSON_CreateObject();
            cJSON_AddStringToObject(p, "url", str_field(item, "url"));
            cJSON_AddStringToObject(p, "kind", str_field(item, "kind"));
            cJSON_AddItemToArray(plan, p);
        }
        cJSON_Delete(item);
    }
    cJSON_Delete(in);
    return json_to_jstr(env, plan);
}

/* Relative ages in English or Spanish; rules at relative_age(). null and blank are false. */
JNIEXPORT jboolean JNI_FN(core_CyanTubeNativeCore, isRelativeFeedAge)(
    JNIEnv *env, jclass cls, jstring publishedText)
{
    (void)cls;
    char *s = jstr_to_utf8(env, publishedText);
    jboolean r = s && relative_age(s) ? JNI_TRUE : JNI_FALSE;
    free(s);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Cast (CyanTubeCastController)                                                               */
/* ------------------------------------------------------------------------------------------ */

/* current + delta without overflow, not below 0, and not past the duration when it is known
 * (> 0; the caller sends 0 for an unknown duration). */
JNIEXPORT jlong JNI_FN(cast_CyanTubeCastController, calculateCastSeekTarget)(
    JNIEnv *env, jclass cls, jlong currentMs, jlong deltaMs, jlong streamDurationMs)
{
    (void)env; (void)cls;
    jlong target;
    if (deltaMs > 0 && currentMs > LLONG_MAX - deltaMs) target = LLONG_MAX;
    else if (deltaMs < 0 && currentMs < LLONG_MIN - deltaMs) target = LLONG_MIN;
    else target = currentMs + deltaMs;
    if (target < 0) target = 0;
    if (streamDurationMs > 0 && target > streamDurationMs) target = streamDurationMs;
    return target;
}

/* Choice: the progressive candidate with the largest value (a quality rank such as the
 * resolution; ties -> lowest index) when there is one, else HLS (-2) when available, else DASH
 * (-3) when available, else -1. A null array has no candidates. */
JNIEXPORT jint JNI_FN(cast_CyanTubeCastController, selectCastSource)(
    JNIEnv *env, jclass cls, jboolean dashAvailable, jboolean hlsAvailable, jintArray sourceOrder)
{
    (void)cls;
    jsize n = sourceOrder ? (*env)->GetArrayLength(env, sourceOrder) : 0;
    jint best = -1;
    if (n > 0) {
        jint *v = (*env)->GetIntArrayElements(env, sourceOrder, NULL);
        if (v) {
            best = 0;
            for (jsize i = 1; i < n; i++) if (v[i] > v[best]) best = i;
            (*env)->ReleaseIntArrayElements(env, sourceOrder, v, JNI_ABORT);
        }
    }
    if (best >= 0) return best;
    if (hlsAvailable) return -2;
    if (dashAvailable) return -3;
    return -1;
}

/* ------------------------------------------------------------------------------------------ */
/* Updates (CyanTubeUpdateManager)                                                             */
/* ------------------------------------------------------------------------------------------ */

/* A whole non-negative number given as a JSON number or a digit string; -1 otherwise. */
static long long whole_number(const cJSON *v)
{
    if (cJSON_IsNumber(v)) {
        double d = v->valuedouble;
        return (d >= 0 && d <= 9.0e15 && d == (double)(long long)d) ? (long long)d : -1;
    }
    if (cJSON_IsString(v)) {
        const char *s = v->valuestring;
        size_t n = strlen(s);
        if (n == 0 || n > 15 || strspn(s, "0123456789") != n) return -1;
        return strtoll(s, NULL, 10);
    }
    return -1;
}

static int plain_text(const char *s, size_t max)
{
    size_t n = strlen(s);
    if (n == 0 || n > max || is_blank(s)) return 0;
    for (const unsigned char *p = (const unsigned char *)s; *p; p++) if (*p < 0x20 || *p == 0x7F) return 0;
    return 1;
}

/* A plain file name: [A-Za-z0-9._-], not starting with '.', ending in ".apk". */
static int apk_file_name(const char *s)
{
    size_t n = strlen(s);
    if (n < 5 || n > 128 || s[0] == '.' || strcasecmp(s + n - 4, ".apk") != 0) return 0;
    for (size_t i = 0; i < n; i++)
        if (!isalnum((unsigned char)s[i]) && s[i] != '.' && s[i] != '_' && s[i] != '-') return 0;
    return 1;
}

/*
 * Input manifest (choice; the update server's stand-in is stubs/updates), apk an http(s) URL:
 *   {"versionCode": 56, "version": "1.0.56", "apk": "https://…/app.apk",
 *    "filename": "app-1.0.56.apk", "sha256": "<64 hex>", "size": 12345678}
 *   ("versionName" is accepted for version and "url" for apk; versionCode and size may be digit
 *   strings; size is optional.)
 * Output: {"version","apk","filename","sha256"(lowercase)[,"size" as a digit string]} when
 * versionCode > installedVersion and every field is valid; null otherwise (older, same, missing
 * or invalid field, not a JSON object).
 */
JNIEXPORT jstring JNI_FN(account_ui_CyanTubeUpdateManager, normalizeUpdateManifest)(
    JNIEnv *env, jclass cls, jstring manifest, jlong installedVersion)
{
    (void)cls;
    cJSON *in = jstr_to_json(env, manifest);
    cJSON *out = NULL;
    if (cJSON_IsObject(in)) {
        long long code = whole_number(cJSON_GetObjectItemCaseSensitive(in, "versionCode"));
        const cJSON *ver = cJSON_GetObjectItemCaseSensitive(in, "version");
        if (!ver) ver = cJSON_GetObjectItemCaseSensitive(in, "versionName");
        const char *apk = str_field(in, "apk") ? str_field(in, "apk") : str_field(in, "url");
        const char *filename = str_field(in, "filename"), *sha = str_field(in, "sha256");
        const cJSON *size = cJSON_GetObjectItemCaseSensitive(in, "size");
        char version[128] = "", digest_hex[65], size_text[32] = "";
        unsigned char digest[32];
        url_t u;
        if (cJSON_IsString(ver)) {
            char *t = trim_dup(ver->valuestring);
            if (t && plain_text(t, 100)) snprintf(version, sizeof version, "%s", t);
            free(t);
        } else if (whole_number(ver) >= 0) {
            snprintf(version, sizeof version, "%lld", whole_number(ver));
        }
        if (size && !cJSON_IsNull(size) && whole_number(size) >= 0)
            snprintf(size_text, sizeof size_text, "%lld", whole_number(size));
        int ok = code >= 0 && code > (long long)installedVersion && version[0]
            && apk && url_parse(apk, &u) && !u.userinfo
            && (strcmp(u.scheme, "https") == 0 || strcmp(u.scheme, "http") == 0)
            && filename && apk_file_name(filename)
            && sha && parse_sha256_hex(sha, digest)
            && (!size || cJSON_IsNull(size) || size_text[0]);
        if (ok) {
            to_hex(digest, 32, digest_hex);
            out = cJSON_CreateObject();
            cJSON_AddStringToObject(out, "version", version);
            cJSON_AddStringToObject(out, "apk", apk);
            cJSON_AddStringToObject(out, "filename", filename);
            cJSON_AddStringToObject(out, "sha256", digest_hex);
            if (size_text[0]) cJSON_AddStringToObject(out, "size", size_text);
        }
    }
    cJSON_Delete(in);
    return json_to_jstr(env, out);
}

/* SHA-256 of a regular file, read in 64 KiB chunks. */
static int sha256_file(const char *path, unsigned char out[32])
{
    int fd = open(path, O_RDONLY | O_CLOEXEC);
    if (fd < 0) return 0;
    struct stat st;
    EVP_MD_CTX *ctx = NULL;
    unsigned char *buf = NULL;
    unsigned int len = 0;
    int ok = fstat(fd, &st) == 0 && S_ISREG(st.st_mode)
        && (buf = malloc(65536)) && (ctx = EVP_MD_CTX_new())
        && EVP_DigestInit_ex(ctx, EVP_sha256(), NULL);
    while (ok) {
        ssize_t n = read(fd, buf, 65536);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) { ok = n == 0; break; }
        ok = EVP_DigestUpdate(ctx, buf, (size_t)n);
    }
    ok = ok && EVP_DigestFinal_ex(ctx, out, &len) && len == 32;
    EVP_MD_CTX_free(ctx);
    free(buf);
    close(fd);
    return ok;
}

/* True only when the file is a readable regular file whose SHA-256 equals the expected value
 * (64 hex digits, any case, surrounding whitespace ignored). Everything else is false. */
JNIEXPORT jboolean JNI_FN(account_ui_CyanTubeUpdateManager, verifyFileSha256)(
    JNIEnv *env, jclass cls, jstring filePath, jstring expectedSha256)
{
    (void)cls;
    char *path = jstr_to_utf8(env, filePath);
    char *raw = jstr_to_utf8(env, expectedSha256);
    char *expected = raw ? trim_dup(raw) : NULL;
    unsigned char want[32], got[32];
    jboolean r = JNI_FALSE;
    if (path && *path && expected && parse_sha256_hex(expected, want) && sha256_file(path, got))
        r = CRYPTO_memcmp(want, got, 32) == 0 ? JNI_TRUE : JNI_FALSE;
    free(path);
    free(raw);
    free(expected);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Thumbnails (CoilHelper; Kotlin object, so instance methods)                                 */
/* ------------------------------------------------------------------------------------------ */

/* Pixel count of an image; a missing side is estimated from a 16:9 frame, both missing -> 0. */
static double estimated_pixels(jint w, jint h)
{
    if (w > 0 && h > 0) return (double)w * h;
    if (h > 0) return (double)h * h * 16.0 / 9.0;
    if (w > 0) return (double)w * w * 9.0 / 16.0;
    return 0;
}

/* detail = 0 (card): the image whose pixel count is nearest the app's medium size
 * (62500 * 16/9 px, about 444x250); detail = 1: the largest. Only the first min(len) entries
 * count; images with both sides unknown (<= 0) are skipped. Choice: when no size is known the
 * result is -1, which the caller turns into its preferred-image fallback. Ties keep the first. */
static jint choose_thumbnail(JNIEnv *env, jintArray widths, jintArray heights, int detail)
{
    jsize nw = widths ? (*env)->GetArrayLength(env, widths) : 0;
    jsize nh = heights ? (*env)->GetArrayLength(env, heights) : 0;
    jsize n = nw < nh ? nw : nh;
    if (n <= 0) return -1;
    jint *w = malloc(sizeof(jint) * (size_t)n), *h = malloc(sizeof(jint) * (size_t)n);
    jint best = -1;
    if (w && h) {
        (*env)->GetIntArrayRegion(env, widths, 0, n, w);
        (*env)->GetIntArrayRegion(env, heights, 0, n, h);
        const double target = 62500.0 * 16.0 / 9.0;
        double best_score = 0;
        for (jsize i = 0; i < n; i++) {
            double px = estimated_pixels(w[i], h[i]);
            if (px <= 0) continue;
            double score = detail ? px : -(px > target ? px - target : target - px);
            if (best < 0 || score > best_score) { best = i; best_score = score; }
        }
    }
    free(w);
    free(h);
    return best;
}

/* The image nearest a card-sized (medium) thumbnail; rules at choose_thumbnail(). */
JNIEXPORT jint JNI_FN(util_image_CoilHelper, chooseCardThumbnailIndex)(
    JNIEnv *env, jobject thiz, jintArray widths, jintArray heights)
{
    (void)thiz;
    return choose_thumbnail(env, widths, heights, 0);
}

/* The largest image, for the detail header; rules at choose_thumbnail(). */
JNIEXPORT jint JNI_FN(util_image_CoilHelper, chooseDetailThumbnailIndex)(
    JNIEnv *env, jobject thiz, jintArray widths, jintArray heights)
{
    (void)thiz;
    return choose_thumbnail(env, widths, heights, 1);
}
