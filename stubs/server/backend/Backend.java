// Stands in for the news portal's backend that the app calls on its *.example hosts (paths and
// JSON shapes: ../shared/API.md). A small working replacement: http on 127.0.0.1:80 and https on
// 127.0.0.1:443, answering from stubs/server/data.json and from state kept in memory (comments,
// votes, users, uploaded files). Routes match on the script name and the query, whatever the host.
// Run alone: mvn -B -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test
package backend;

import com.owlike.genson.Genson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
    static final Locale TR = new Locale("tr");
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    static final String IMG = "http://i.cdn.newsportal.example/resimler/", VID = "http://video.newsportal.example/",
            WEB = "http://sports.newsportal.example/", AVATAR = "https://cdn.newsportal.example/resimler/avatar/";
    static final int[] COLOURS = {0xC62828, 0x1565C0, 0x2E7D32, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x455A64};
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), HM = new SimpleDateFormat("HH:mm"),
            CDATE = new SimpleDateFormat("dd.MM.yyyy HH:mm"), DAY = new SimpleDateFormat("dd.MM.yyyy"),
            LONGDAY = new SimpleDateFormat("dd MMMM yyyy, EEEE", TR);
    static final Genson GENSON = new Genson();

    // The shapes of data.json.
    public static class Data {
        public List<Map<String, Object>> news_categories, gallery_categories, video_categories, channels, havadurumlari, kurlar;
        public List<N> news; public List<Section> home; public List<G> galleries; public List<V> videos;
        public List<U> users; public List<C> comments; public List<VC> video_comments;
        public Map<String, List<String>> leagues; public List<String> newspapers;
    }
    public static class N { public int id, cat, gallery, breaking; public int[] galleries = {}, videos = {}; public String title, spot, body; }
    public static class Section { public Map<String, Object> category; public int[] ids; }
    public static class G { public int id, cat; public String title; public List<String> photos; }
    public static class V { public int id, cat, views; public String title; }
    public static class U { public int id; public String kullanici_adi, adi, email, sifre, facebook_uid, resim; }
    public static class C { public int id, tid, item, user, parent, like, dislike; public String name, body, avatar, image, video, video_img, date; }
    public static class VC { public int video; public String name, comment, date; }
    static class Reply { int code; String type; byte[] data; Reply(int c, String t, byte[] d) { code = c; type = t; data = d; } }

    static Data d;
    static long t0;
    static int uploads;
    static final Map<String, byte[]> files = new HashMap<>();
    // Each request as "scheme METHOD path", so that tests can tell what went over TLS.
    public static final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, Reply> answers = new HashMap<>();

    /** From now on the script (its file name) answers with this status and body (status 0 drops the connection); a null body undoes it. */
    public static synchronized void answer(String script, int code, String body) {
        if (body == null) answers.remove(script);
        else answers.put(script, new Reply(code, HTML, body.getBytes(UTF8)));
    }

    public static synchronized void start() {
        if (System.getProperty("backend.started") != null) return;
        try {
            t0 = System.currentTimeMillis();
            d = GENSON.deserialize(new InputStreamReader(new FileInputStream("stubs/server/data.json"), UTF8), Data.class);
            Collections.sort(d.news, (a, b) -> b.id - a.id);
            for (C c : d.comments) c.date = CDATE.format(new Date(t0 - (d.comments.size() - c.id + 1) * 41 * 60000L));
            for (int i = 0; i < d.video_comments.size(); i++) d.video_comments.get(i).date = CDATE.format(new Date(t0 - (i + 1) * 97 * 60000L));
            SSLContext ssl = tls();
            final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
            for (HttpServer s : new HttpServer[]{http, https}) { s.createContext("/", Backend::handle); s.setExecutor(pool); }
            // Started from a daemon thread so that the servers' own threads are daemons too.
            Thread starter = new Thread(() -> { http.start(); https.start(); });
            starter.setDaemon(true); starter.start(); starter.join();
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    // A self-signed certificate for every host of the hosts file, made by keytool; the same file is
    // the server's key store and the app's trust store (the JDK and Conscrypt trust a key entry's certificate).
    static SSLContext tls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.jks");
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        File f = new File(file).getAbsoluteFile();
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")), UTF8)) {
                String[] w = line.trim().split("\\s+");
                for (int i = 1; i < w.length && !line.startsWith("#"); i++) san.append(",dns:").append(w[i]);
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", f.getPath(),
                    "-storepass", new String(pw), "-keypass", new String(pw), "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", san.toString()).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(f)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        // The first provider's TLS, as on the app's side (Robolectric may put Conscrypt first). The
        // JDK's own TLS sets up its EC groups now, before another provider may come first and fail them.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        if (ssl.getProvider().getName().equals("SunJSSE")) Class.forName("sun.security.ssl.NamedGroup");
        return ssl;
    }

    static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> up = new HashMap<>();
            URI u = x.getRequestURI();
            seen.add((x instanceof HttpsExchange ? "https " : "http ") + x.getRequestMethod() + " " + u.getPath());
            form(u.getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = x.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body.toByteArray(), type, p, up);
            else if ("POST".equals(x.getRequestMethod())) form(new String(body.toByteArray(), UTF8), p);
            synchronized (Backend.class) { r = answers.containsKey(script(u)) ? answers.get(script(u)) : route(u.getPath() == null ? "/" : u.getPath(), p, up); }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("err_code", 500, "err_text", String.valueOf(e)));
        }
        if (r.code == 0) {
            x.close();
            return;
        }
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.code, r.data.length);
        try (OutputStream out = x.getResponseBody()) { out.write(r.data); }
    }

    static String script(URI u) {
        return u.getPath() == null ? "" : u.getPath().substring(u.getPath().lastIndexOf('/') + 1);
    }

    static Reply route(String path, Map<String, String> p, Map<String, byte[]> up) {
        byte[] stored = files.get(path);
        if (stored != null) return new Reply(200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", stored);
        int id = num(p.get("id")), cat = num(p.get("categoryID")), s = Math.max(1, num(p.get("s")));
        int l = p.containsKey("l") ? num(p.get("l")) : 10;
        switch (path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT)) {
            case "home3.1.php": {
                List<Object> out = new ArrayList<>();
                for (Section sec : d.home) out.add(obj("categoryID", sec.category.get("id"), "categoryName", sec.category.get("title"),
                        "category", sec.category, "items", newsJson(news(sec.ids))));
                return json(200, out);
            }
            case "newslist.php": {
                String q = p.get("q") == null ? null : p.get("q").trim().toLowerCase(TR);
                List<N> out = new ArrayList<>();
                for (N n : d.news)
                    if ((cat == 0 || n.cat == cat) && (q == null || (n.title + " " + n.spot + " " + n.body).toLowerCase(TR).contains(q))) out.add(n);
                return json(200, newsJson(page(out, s, l)));
            }
            case "newsdetail_object.php": {
                N n = news(id);
                if (n == null) return json(404, obj("err_code", 404));
                Map<String, Object> m = newsJson(n);
                List<Object> gs = new ArrayList<>(), vs = new ArrayList<>();
                for (int g : n.galleries) gs.add(galleryJson(gallery(g)));
                for (int v : n.videos) vs.add(videoJson(video(v)));
                m.put("galleries", gs);
                m.put("videos", vs);
                return json(200, m);
            }
            case "manset.php": return json(200, newsJson(news(d.home.get(0).ids)));
            case "sondakika.php":
                for (N n : d.news) if (n.breaking == 1) return json(200, newsJson(n));
                return json(200, obj("id", "0", "title", "", "onay", 0));
            case "bildirimler.php": {
                List<N> out = new ArrayList<>();
                for (N n : d.news) if (newsTime(n) > System.currentTimeMillis() - 24 * 3600000L) out.add(n);
                return json(200, newsJson(out));
            }
            case "gazeteler.php": {
                List<Object> out = new ArrayList<>();
                for (int i = 1; i <= d.newspapers.size(); i++)
                    out.add(obj("id", "" + i, "title", d.newspapers.get(i - 1), "thumb_image", IMG + "gazete/" + i + "_k.jpg", "image", IMG + "gazete/" + i + ".jpg"));
                return json(200, out);
            }
            case "galerilist.php": {
                List<Object> out = new ArrayList<>();
                for (int i = d.galleries.size() - 1; i >= 0; i--) if (cat == 0 || d.galleries.get(i).cat == cat) out.add(galleryJson(d.galleries.get(i)));
                return json(200, page(out, s, l));
            }
            case "galeridetail_ver1.php": {
                G g = gallery(id);
                if (g == null) return json(404, obj("err_code", 404));
                List<Object> photos = new ArrayList<>();
                for (int i = 0; i < g.photos.size(); i++)
                    photos.add(obj("id", "" + g.id, "title", g.photos.get(i), "image", IMG + "galeri/" + g.id + "_" + (i + 1) + ".jpg", "width", 640, "height", 360));
                return json(200, obj("id", "" + g.id, "total_comment", count(2, g.id), "resimler", photos));
            }
            case "videolist.php": case "index2.php": {
                V self = video(id);
                List<Object> out = new ArrayList<>(), others = new ArrayList<>();
                for (int i = d.videos.size() - 1; i >= 0; i--) {
                    V v = d.videos.get(i);
                    if (self != null ? v != self : cat == 0 || v.cat == cat) (self == null || v.cat == self.cat ? out : others).add(videoJson(v));
                }
                out.addAll(others);
                return json(200, self != null ? out : page(out, s, l));
            }
            case "videodetail.php": return video(id) == null ? json(404, obj("err_code", 404)) : json(200, videoJson(video(id)));
            case "yorumlar.php": {
                int tid = p.containsKey("tid") ? num(p.get("tid")) : 1;
                List<Object> out = new ArrayList<>();
                for (int i = d.comments.size() - 1; i >= 0; i--) {
                    C c = d.comments.get(i);
                    if (c.tid != tid || c.item != id || c.parent != 0) continue;
                    out.add(commentJson(c));
                    for (C r : d.comments) if (r.parent == c.id) out.add(commentJson(r));
                }
                return json(200, page(out, s, l));
            }
            case "yorum_gonder.php": {
                C c = new C();
                c.id = d.comments.size() + 1;
                c.name = p.get("isim"); c.body = p.get("yorum"); c.user = num(p.get("userid")); c.avatar = p.get("avatar");
                c.video = p.get("video"); c.video_img = p.get("video_image"); c.date = CDATE.format(new Date());
                C parent = "1".equals(p.get("cevap")) ? comment(num(p.get("hid"))) : null;
                if (parent != null) { c.parent = parent.id; c.tid = parent.tid; c.item = parent.item; }
                else { c.tid = "2".equals(p.get("tid")) ? 2 : 1; c.item = num(p.get("hid")); }
                if (c.body == null || c.body.trim().isEmpty() || c.item == 0) return json(200, obj("err_code", 1, "err_text", "Yorum boş olamaz."));
                d.comments.add(c);
                return json(200, obj("err_code", 0, "err_text", "", "id", "" + c.id));
            }
            case "yorumlar_v2.1.php": {
                C c = comment(id);
                if (c == null) return json(404, obj("err_code", 404));
                if (num(p.get("begen")) == 1) c.like++; else c.dislike++;
                return json(200, Collections.singletonList(obj("comment_id", "" + c.id, "like", c.like, "dislike", c.dislike)));
            }
            case "postcomment.php": {
                VC c = new VC();
                c.video = id; c.name = p.get("name"); c.comment = p.get("comment"); c.date = CDATE.format(new Date());
                if (video(id) == null || c.comment == null || c.comment.trim().isEmpty()) return json(200, obj("err_code", 1, "message", "Yorum gönderilemedi."));
                d.video_comments.add(0, c);
                return json(200, obj("err_code", 0, "message", "Yorumunuz gönderildi."));
            }
            case "videocomment.php": {
                List<Object> out = new ArrayList<>();
                for (VC c : d.video_comments) if (c.video == id) out.add(obj("title", video(id).title, "date", c.date, "comment", c.comment, "name", c.name));
                return json(200, page(out, s, l));
            }
            case "videoyorumupload.php": {
                if (up.get("video") == null || up.get("image") == null) return json(200, obj("err_code", 1, "message", "Dosya bulunamadı."));
                String name = "/uploads/yorum-u" + (++uploads);
                files.put(name + ".mp4", up.get("video"));
                files.put(name + ".jpg", up.get("image"));
                return json(200, obj("err_code", 0, "message", "", "video_url", VID.substring(0, VID.length() - 1) + name + ".mp4", "image_url", VID.substring(0, VID.length() - 1) + name + ".jpg"));
            }
            case "service.php": return service(p, up);
            case "config.php":
                return json(200, obj("ads", obj("AndroidAnasayfa_Horizontal", 1, "AndroidDetay_Horizontal", 1), "ads_platform", 1, "date", DATE.format(new Date()),
                        "gallery_categories", d.gallery_categories, "news_categories", d.news_categories, "video_categories", d.video_categories, "home_iap_banner", 0));
            case "eklentiler.php": return json(200, d.channels);
            case "miniservis.php": return json(200, obj("havadurumlari", d.havadurumlari, "kurlar", d.kurlar));
            case "puan_durumu.php": return d.leagues.containsKey(p.get("lig")) ? json(200, table(p.get("lig"))) : json(404, obj("err_code", 404));
            case "fikstur.php": return json(200, fixture("TSL"));
            case "fikstur_1lig.php": return json(200, fixture("TS1"));
            case "puan_durumu_webview.php": {
                StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>Puan Durumu</h3><table>"
                        + "<tr><th></th><th>Takım</th><th>O</th><th>G</th><th>B</th><th>M</th><th>AV</th><th>P</th></tr>");
                for (Map<String, Object> t : table("TSL")) {
                    h.append("<tr>");
                    for (String k : new String[]{"position", "team", "played", "wins", "draws", "loses", "average", "points"}) h.append("<td>").append(t.get(k)).append("</td>");
                    h.append("</tr>");
                }
                return new Reply(200, HTML, h.append("</table></body></html>").toString().getBytes(UTF8));
            }
            case "kunye":
                return new Reply(200, HTML, "<html><head><meta charset=\"utf-8\"></head><body><h3>Künye</h3><p>Spor haberleri uygulaması.</p></body></html>".getBytes(UTF8));
            case "s.php": case "g.php": case "analytics.php": case "dt.php": return json(200, obj("err_code", 0));
        }
        String low = path.toLowerCase(Locale.ROOT);
        if (low.endsWith(".mp4")) return new Reply(200, "video/mp4", MP4);
        if (low.matches(".*\\.(jpe?g|png|gif)") || low.contains("/avatar/") || low.contains("/takimlar/") || low.endsWith("/picture"))
            return new Reply(200, "image/png", png(COLOURS[(path.hashCode() & 0x7fffffff) % COLOURS.length]));
        return json(404, obj("err_code", 404, "err_text", "Bulunamadı"));
    }

    static Reply service(Map<String, String> p, Map<String, byte[]> up) {
        String m = str(p.get("method"));
        U u = user(num(p.get(m.equals("resimUpload") || m.startsWith("yorum") ? "kullanici_id" : "id")));
        switch (m) {
            case "uyeGirisiYapEmail":
                for (U e : d.users) if (!e.email.isEmpty() && e.email.equalsIgnoreCase(str(p.get("email"))) && e.sifre.equals(p.get("sifre"))) return json(200, userJson(e));
                return json(200, obj("id", "0", "err_code", 1, "err_text", "E-posta adresi veya şifre hatalı."));
            case "uyeGirisiYapDiger":
                for (U e : d.users) if (!e.facebook_uid.isEmpty() && e.facebook_uid.equals(p.get("id"))) return json(200, userJson(e));
                return json(200, obj("id", "0", "err_code", 1, "err_text", "Kullanıcı bulunamadı."));
            case "yeniKayit": {
                String email = str(p.get("email")).trim(), name = str(p.get("kullanici_adi")).trim();
                for (U e : d.users)
                    if (!email.isEmpty() && e.email.equalsIgnoreCase(email)) return json(200, obj("id", "0", "err_code", 1, "err_text", "Bu e-posta adresiyle kayıtlı bir üye var."));
                if (name.isEmpty()) return json(200, obj("id", "0", "err_code", 1, "err_text", "Kullanıcı adını giriniz."));
                U n = new U();
                n.id = d.users.size() + 1; n.kullanici_adi = name; n.adi = p.get("adi"); n.email = email; n.sifre = str(p.get("sifre"));
                n.facebook_uid = str(p.get("facebook_uid")); n.resim = p.get("resim");
                d.users.add(n);
                return json(200, userJson(n));
            }
            case "userGuncelle": {
                String name = str(p.get("kullanici_adi")).trim();
                if (u == null) return json(200, obj("err_code", 2, "err_text", "Kullanıcı bulunamadı."));
                if (name.isEmpty()) return json(200, obj("err_code", 1, "err_text", "Kullanıcı adını giriniz."));
                for (U e : d.users) if (e != u && e.kullanici_adi.equalsIgnoreCase(name)) return json(200, obj("err_code", 1, "err_text", "Bu kullanıcı adı kullanılıyor."));
                u.kullanici_adi = name;
                return json(200, obj("err_code", 0, "err_text", ""));
            }
            case "sifreDegistir": {
                String pw = str(p.get("sifre")).trim();
                if (u == null) return json(200, obj("err_code", 2, "err_text", "Kullanıcı bulunamadı."));
                if (pw.length() < 4) return json(200, obj("err_code", 1, "err_text", "Şifre en az 4 karakter olmalıdır."));
                u.sifre = pw;
                return json(200, obj("err_code", 0, "err_text", ""));
            }
            case "resimUpload": {
                if (u == null || up.get("resim") == null) return json(200, obj("sonuc", 0, "mesaj", "Fotoğraf yüklenemedi."));
                String name = "/resimler/uye/" + u.id + "-" + (++uploads) + ".jpg";
                files.put(name, up.get("resim"));
                u.resim = IMG.substring(0, IMG.indexOf("/resimler/")) + name;
                return json(200, obj("sonuc", 1, "mesaj", u.resim));
            }
            case "yorumlarim": {
                List<Object> out = new ArrayList<>();
                for (int i = d.comments.size() - 1; i >= 0; i--) {
                    C c = d.comments.get(i);
                    if (u != null && c.user == u.id && c.tid == 1) out.add(userCommentJson(c));
                }
                return json(200, page(out, num(p.get("limit")) + 1, p.containsKey("adet") ? num(p.get("adet")) : 20));
            }
            case "yorumCevaplari": {
                List<Object> out = new ArrayList<>();
                for (C c : d.comments) if (c.parent != 0 && c.parent == num(p.get("yorum_id"))) out.add(userCommentJson(c));
                return json(200, out);
            }
        }
        return json(404, obj("err_code", 404, "err_text", "Bilinmeyen işlem."));
    }

    // Double round robin of a league, one round a week with this week's round today; earlier
    // rounds have scores, the table is computed from them.
    static List<List<Map<String, Object>>> rounds(String lig) {
        List<String> teams = d.leagues.get(lig);
        int n = teams.size(), base = lig.equals("TS1") ? 100 : 0, now = n - 2;
        List<List<Map<String, Object>>> out = new ArrayList<>();
        for (int r = 0; r < 2 * (n - 1); r++) {
            List<Map<String, Object>> round = new ArrayList<>();
            String day = DAY.format(new Date(t0 + (r - now) * 7 * 86400000L));
            for (int i = 0; i < n / 2; i++) {
                int a = i == 0 ? n - 1 : (r + i) % (n - 1), b = (r + n - 1 - i) % (n - 1);
                if (r % 2 == 1) { int t = a; a = b; b = t; }
                boolean played = r < now;
                round.add(obj("team1_id", base + a + 1, "team1_name", teams.get(a), "team1_score", played ? "" + (a * 7 + b * 3 + r) % 4 : "-",
                        "team2_id", base + b + 1, "team2_name", teams.get(b), "team2_score", played ? "" + (a * 5 + b + 2 * r) % 3 : "-",
                        "date", day, "date_string", LONGDAY.format(new Date(t0 + (r - now) * 7 * 86400000L)), "hour", new String[]{"14:00", "16:00", "19:00", "20:45"}[i % 4]));
            }
            out.add(round);
        }
        return out;
    }

    static Map<String, Object> fixture(String lig) {
        List<Object> teams = new ArrayList<>();
        int base = lig.equals("TS1") ? 100 : 0;
        for (int i = 0; i < d.leagues.get(lig).size(); i++)
            teams.add(obj("id", base + i + 1, "name", d.leagues.get(lig).get(i), "logo", IMG + "takimlar/" + (base + i + 1) + ".png"));
        return obj("teams", teams, "matches", rounds(lig));
    }

    static List<Map<String, Object>> table(String lig) {
        List<String> teams = d.leagues.get(lig);
        int base = lig.equals("TS1") ? 100 : 0;
        final int[][] t = new int[teams.size()][6]; // played, wins, draws, loses, scored, against
        for (List<Map<String, Object>> round : rounds(lig))
            for (Map<String, Object> m : round) {
                if ("-".equals(m.get("team1_score"))) continue;
                int a = (Integer) m.get("team1_id") - base - 1, b = (Integer) m.get("team2_id") - base - 1;
                int ga = Integer.parseInt((String) m.get("team1_score")), gb = Integer.parseInt((String) m.get("team2_score"));
                t[a][0]++; t[b][0]++; t[a][4] += ga; t[a][5] += gb; t[b][4] += gb; t[b][5] += ga;
                if (ga == gb) { t[a][2]++; t[b][2]++; } else { t[ga > gb ? a : b][1]++; t[ga > gb ? b : a][3]++; }
            }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) order.add(i);
        Collections.sort(order, (x, y) -> {
            int px = 3 * t[x][1] + t[x][2], py = 3 * t[y][1] + t[y][2];
            return px != py ? py - px : t[x][4] - t[x][5] != t[y][4] - t[y][5] ? (t[y][4] - t[y][5]) - (t[x][4] - t[x][5]) : t[y][4] - t[x][4];
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i : order) {
            int[] r = t[i];
            out.add(obj("id", base + i + 1, "position", out.size() + 1, "team", teams.get(i), "points", "" + (3 * r[1] + r[2]), "played", "" + r[0],
                    "wins", "" + r[1], "draws", "" + r[2], "loses", "" + r[3], "scored", "" + r[4], "against", "" + r[5], "average", "" + (r[4] - r[5]), "sort", "" + (out.size() + 1)));
        }
        return out;
    }

    static long newsTime(N n) { return t0 - (d.news.get(0).id - n.id) * 71 * 60000L; }

    static Map<String, Object> newsJson(N n) {
        Map<String, Object> c = category(d.news_categories, n.cat);
        Map<String, Object> m = obj("id", "" + n.id, "title", n.title, "subtitle", n.spot, "pictureUrl", IMG + "haber/" + n.id + ".jpg",
                "date", DATE.format(new Date(newsTime(n))), "time", HM.format(new Date(newsTime(n))), "categoryName", c.get("title"), "category", c,
                "body", "<p>" + n.body + "</p>", "webUrl", WEB + "haber/" + n.id, "totalComment", count(1, n.id), "onay", n.breaking, "type", "news");
        if (n.gallery > 0) m.put("redirectUrl", "http://sports.example/galeri/" + n.gallery);
        return m;
    }

    static List<Object> newsJson(List<N> ns) {
        List<Object> out = new ArrayList<>();
        for (N n : ns) out.add(newsJson(n));
        return out;
    }

    static Map<String, Object> galleryJson(G g) {
        return obj("id", "" + g.id, "title", g.title, "thumb_image", IMG + "galeri/" + g.id + "_1.jpg", "image", IMG + "galeri/" + g.id + "_1.jpg",
                "total", g.photos.size(), "total_comment", count(2, g.id), "url", "http://sports.example/galeri/" + g.id, "type", "galeri");
    }

    static Map<String, Object> videoJson(V v) {
        int comments = 0;
        for (VC c : d.video_comments) if (c.video == v.id) comments++;
        return obj("id", "" + v.id, "title", v.title, "thumb_image", IMG + "video/" + v.id + ".jpg", "image", IMG + "video/" + v.id + ".jpg",
                "total", v.views, "total_comment", comments, "download_link", VID + "videos/" + v.id + ".mp4", "url", VID + "video/" + v.id,
                "videoUrl", VID + "android/v2/videodetail.php?id=" + v.id, "description", category(d.video_categories, v.cat).get("title"), "type", "video");
    }

    static Map<String, Object> commentJson(C c) {
        return obj("id", "" + c.id, "name", c.name, "comment", c.body, "like", c.like, "dislike", c.dislike, "video", str(c.video),
                "video_img", str(c.video_img), "subComment", c.parent == 0 ? 0 : 1, "date", c.date, "image", str(c.image), "userIcon", icon(c), "uye_id", c.user);
    }

    static Map<String, Object> userCommentJson(C c) {
        N n = c.tid == 1 ? news(c.item) : null;
        return obj("id", "" + c.id, "aciklama", c.body, "zaman", c.date, "begen", c.like, "begenme", c.dislike, "haber_id", "" + c.item,
                "kullanici_adi", c.name, "video", str(c.video), "video_img", str(c.video_img), "haberLink", WEB + "haber/" + c.item,
                "haberBaslik", n == null ? "" : n.title, "resim", n == null ? "" : IMG + "haber/" + n.id + ".jpg", "avatar", icon(c),
                "resim_url", str(c.image), "haber_aciklama", n == null ? "" : n.spot, "uye_id", c.user);
    }

    static Map<String, Object> userJson(U u) {
        int comments = 0;
        for (C c : d.comments) if (c.user == u.id) comments++;
        return obj("id", "" + u.id, "kullanici_adi", u.kullanici_adi, "adi", str(u.adi), "facebook_uid", str(u.facebook_uid), "resim", userImage(u),
                "toplamYorum", "" + comments, "userEmail", u.email, "err_code", 0, "err_text", "");
    }

    static String userImage(U u) { return u.resim == null || u.resim.isEmpty() ? AVATAR + "0.png" : u.resim; }

    // A guest's avatar number, or a member's picture.
    static String icon(C c) { return c.user != 0 && user(c.user) != null ? userImage(user(c.user)) : str(c.avatar); }

    static int count(int tid, int item) {
        int n = 0;
        for (C c : d.comments) if (c.tid == tid && c.item == item) n++;
        return n;
    }

    static Map<String, Object> category(List<Map<String, Object>> cats, int id) {
        for (Map<String, Object> c : cats) if (((Number) c.get("id")).intValue() == id) return c;
        return obj("id", id, "icon", "", "title", "");
    }

    static N news(int id) { for (N n : d.news) if (n.id == id) return n; return null; }
    static List<N> news(int[] ids) { List<N> out = new ArrayList<>(); for (int id : ids) out.add(news(id)); return out; }
    static G gallery(int id) { for (G g : d.galleries) if (g.id == id) return g; return null; }
    static V video(int id) { for (V v : d.videos) if (v.id == id) return v; return null; }
    static U user(int id) { for (U u : d.users) if (u.id == id) return u; return null; }
    static C comment(int id) { for (C c : d.comments) if (c.id == id) return c; return null; }

    static String str(String s) { return s == null ? "" : s; }

    // Page s (1-based) of size l; past the end, an empty list.
    static <T> List<T> page(List<T> all, int s, int l) {
        int from = (s - 1) * l;
        return l <= 0 || from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + l)));
    }

    // The last run of digits: "7", "?id=7" and "http://sports.example/galeri/7" all give 7.
    static int num(String s) {
        Matcher m = Pattern.compile("(\\d{1,9})\\D*$").matcher(s == null ? "" : s);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(int code, Object o) { return new Reply(code, JSON, GENSON.serialize(o).getBytes(UTF8)); }

    static void form(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> up) {
        String sep = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), all = new String(body, ISO);
        for (int i = all.indexOf(sep), next; i >= 0 && (next = all.indexOf(sep, i + sep.length())) > 0; i = next) {
            String part = all.substring(i + sep.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            byte[] content = part.substring(split + 4).getBytes(ISO);
            if (part.substring(0, split).contains("filename=")) up.put(name.group(1), content);
            else p.put(name.group(1), new String(content, UTF8));
        }
    }

    // A small PNG of one solid colour.
    static byte[] png(int rgb) {
        int w = 96, h = 54;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) (rgb >> 16); raw[o + 1] = (byte) (rgb >> 8); raw[o + 2] = (byte) rgb;
            }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream def = new DeflaterOutputStream(z)) { def.write(raw); }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
