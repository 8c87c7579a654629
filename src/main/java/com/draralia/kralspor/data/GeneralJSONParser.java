/*
 * Turns a JSON string into a list of model objects, chosen by a RequestTypes value, and hands that
 * list, an error text and a status to a GeneralJSONParserListener. The four-argument constructor
 * does all the work: it stores the string and switches on the type to one private method, which
 * normally calls dataReady once before the constructor returns. Most of those methods deserialize
 * with a fresh Genson instance and wrap the result in a list, so a single object arrives as a
 * one-element list. The two-argument constructor only sets the string and context for the methods
 * that read and write app-private files such as config.json.
 */
package com.draralia.kralspor.data;

import android.content.Context;

import com.owlike.genson.Genson;
import com.draralia.kralspor.model.AllCategories;
import com.draralia.kralspor.model.AppConfig;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.Channel;
import com.draralia.kralspor.model.Comment;
import com.draralia.kralspor.model.CommentLikeDislike;
import com.draralia.kralspor.model.Fiksture;
import com.draralia.kralspor.model.GalleryHeader;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.model.Puan;
import com.draralia.kralspor.model.UploadPhotoResult;
import com.draralia.kralspor.model.User;
import com.draralia.kralspor.model.UserComment;
import com.draralia.kralspor.model.Version;
import com.draralia.kralspor.model.VideoComment;
import com.draralia.kralspor.model.VideoCommentResult;
import com.draralia.kralspor.model.WeatherAndCurrency;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gelen stringi alıp bunu parse eder ve gerekli modellerde bir ArrayList oluşturur.
 * Bunu bir listener yardımı ile çağıran koda geri döner.
 */
public class GeneralJSONParser {

    /**
     * Input shared by every parse method; each instance parses this one string only once, during
     * construction.
     */
    private String responseString;
    /**
     * Used only by the file methods, through openFileInput and openFileOutput.
     */
    private Context ctx;
    /**
     * Stays null when the two-argument constructor is used, since that instance never reaches a
     * parse method.
     */
    private GeneralJSONParserListener jsonParserListener;

    // hata mesajı
    private String error = null;
    // webservice satatus code
    private double statusCode = 0;

    /**
     * sadece dosya okuma/yazma işlemleri için
     *
     * @param response json string
     * @param _ctx     context
     */
    public GeneralJSONParser(String response, Context _ctx) {
        // No listener or type is taken here, so nothing is parsed and no callback fires; only
        // readFromFile, saveConfig and saveFikstur are meant for such an instance.
        this.responseString = response;
        this.ctx = _ctx;
    }

    /**
     * Bu constructor implement olduğu yerde gelen jsonString'i diğer değişkenlerle birlikte alır.
     * İçerideki switch-case yapısına göre bunun bir modele dönüşümünü sağlar.
     * Ve son olarak sonucu listener ile geri döner.
     *
     * @param response           webden gelen json string
     * @param type               request typesden gelen tip
     * @param _ctx               context
     * @param _jsonParserListener listener
     */
    public GeneralJSONParser(String response, RequestTypes type, Context _ctx, GeneralJSONParserListener _jsonParserListener) {
        // Parsing and the listener call both happen inside this constructor, on the calling
        // thread, before it returns. statusCode is never changed in this class, so every callback
        // from here reports 0, and error stays null unless a parse failed or the type is ERROR.
        this.responseString = response;
        this.ctx = _ctx;
        this.jsonParserListener = _jsonParserListener;
        // type must not be null: a switch on a null enum throws NullPointerException before any
        // callback.
        switch (type) {

            case NEWS_CATEGORIES:
                parseNewsCategories();
                break;
            case GALLERY_CATEGORIES:
                parseGalleryCategories();
                break;
            case VIDEO_CATEGORIES:
                parseVideoCategories();
                break;
            case NEWS_LIST:
                parseNews();
                break;
            case BREAKING_NEWS:
            // Both types expect one News object, delivered as a one-element list.
            case NEWS_DETAIL:
                parseNewsDetail();
                break;
            case GALLERY_LIST:
            // All three list types share the Media array shape, so the caller tells them apart
            // only by the type it asked for.
            case VIDEO_LIST:
            case NEWSPAPERS:
                parseMedias();
                break;
            case GALLERY_DETAIL:
                parseGalleryDetail();
                break;
            case ADDCOMMENT:
                parseAddComment();
                break;
            case VIDEO_DETAIL:
                parseVideoDetail();
                break;
            case HOME_NEWS:
                parseHome();
                break;
            case COMMENTS:
                parseComments();
                break;
            case VERSION:
                parseVersion();
                break;
            case CURRENCY:
                parseCurrencies();
                break;
            case CONFIG:
                parseConfig();
                break;
            case LIVE_CHANNELS:
                parseLiveChannels();
                break;
            case LIKE_DISLIKE:
                parseLikeDislikes();
                break;
            case CHECK_USER:
                parseCheckUser();
                break;
            case MY_COMMENTS:
                parseMyComments();
                break;
            case VIDEO_COMMENTS:
                parseVideoComments();
                break;
            case ADD_VIDEO_COMMENT:
                parseVideoCommentResult();
                break;
            case UPLOAD_AVATAR:
                parseUploadAvatar();
                break;
            case PUAN_DURUMU:
                parsePuanDurumu();
                break;
            case FIKSTUR:
                parseFikstur();
                break;
            // An error answer of the server: the listener hears of the failure.
            case ERROR:
                // The response body is not read at all; the listener gets a null list plus the
                // fixed error text.
                error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
                jsonParserListener.dataReady(null, error, statusCode);
                break;
            // Falls into default, which only breaks. COUNTER, INSERT_PUSH_TOKENID and EMPTY also
            // land in default and get no dataReady call at all.
            case SAVE_CATEGORIES:
                saveCategories();
            default:
                break;
        }
    }

    private void saveCategories() {

        // The raw string is passed on unparsed, as the only element of the list.
        ArrayList<String> result = new ArrayList<>();
        result.add(responseString);

        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * addcomment servisleri serverdan dön dönmez listeneri tetikler.
     */
    private void parseAddComment() {
        // responseString is ignored: the list always holds this one fixed confirmation message,
        // and error is still null.
        ArrayList<String> list = new ArrayList<>();
        list.add("Yorumumuz gönderildi. Onaylandıktan sonra yayınlanacaktır.");
        jsonParserListener.dataReady(list, error, statusCode);
        return;
    }

    /**
     * serverdan dönen kullanıcıyı verir.
     */
    private void parseCheckUser() {
        Genson genson = new Genson();

        List<User> result = new ArrayList<>();
        try {
            // On failure the list stays empty rather than null, and the error text is set.
            User user = genson.deserialize(responseString, User.class);
            result.add(user);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * video yada  haberle ilgili yorumlar bu childlı gelir.
     */
    private void parseComments() {
        Genson genson = new Genson();
        ArrayList<Comment> result = null;
        try {
            Comment[] resultArray = genson.deserialize(responseString, Comment[].class);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
            // to or remove from.
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /**
     * The raw config is written to config.json only once it has parsed, so a broken answer never
     * replaces the saved file; a parse failure delivers an empty list with the error text.
     */
    private void parseConfig() {
        Genson genson = new Genson();
        List<AppConfig> resultList = new ArrayList<>();
        try {
            AppConfig result = genson.deserialize(responseString, AppConfig.class);
            resultList.add(result);
            // saveConfig catches its own write errors, so a failed write neither sets error nor
            // drops the parsed result.
            saveConfig(responseString);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(resultList, error, statusCode);
    }

    private void parseCurrencies() {
        Genson genson = new Genson();

        // Unlike the single-object parsers that start with an empty list, this one leaves the list
        // null when parsing fails.
        ArrayList<WeatherAndCurrency> result = null;
        try {
            WeatherAndCurrency weatherAndCurrency = genson.deserialize(responseString, WeatherAndCurrency.class);
            // Arrays.asList with one argument yields a one-element list.
            result = new ArrayList<>(Arrays.asList(weatherAndCurrency));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
    }

    private void parseFikstur() {
        Genson genson = new Genson();
        // A parse failure gives an empty list, not null.
        List<Fiksture> result = new ArrayList<>();
        try {
            Fiksture fikstur = genson.deserialize(responseString, Fiksture.class);
            result.add(fikstur);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /**
     * Same JSON shape as parseVideoCategories. A parse exception escapes the constructor with no
     * callback.
     */
    private void parseGalleryCategories() {
        Genson genson = new Genson();
        Category[] categories = genson.deserialize(responseString, Category[].class);
        ArrayList<Category> result = new ArrayList<>(Arrays.asList(categories));
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /**
     * slide gallerylere ait photoları alır.
     */
    private void parseGalleryDetail() {
        Genson genson = new Genson();
        // A parse failure gives an empty list with the error text.
        List<GalleryHeader> result = new ArrayList<>();
        try {
            GalleryHeader gallery = genson.deserialize(responseString, GalleryHeader.class);
            result.add(gallery);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
    }

    private void parseHome() {
        Genson genson = new Genson();

        // Stays null if deserialization throws, so listeners must check for a null list.
        ArrayList<GroupedNews> result = null;
        try {
            GroupedNews[] resultArray = genson.deserialize(responseString, GroupedNews[].class);
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseLikeDislikes() {
        Genson genson = new Genson();
        // No try block: an invalid body throws out of the constructor and dataReady is never
        // called.
        CommentLikeDislike[] likeDislikesArray = genson.deserialize(responseString, CommentLikeDislike[].class);
        ArrayList<CommentLikeDislike> result = new ArrayList<>(Arrays.asList(likeDislikesArray));
        jsonParserListener.dataReady(result, error, statusCode);
    }


    private void parseLiveChannels() {
        Genson genson = new Genson();

        // Null on failure, like the other array parsers.
        ArrayList<Channel> result = null;
        try {
            Channel[] resultArray = genson.deserialize(responseString, Channel[].class);
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * galeries & videos & gazeteler
     */
    private void parseMedias() {
        Genson genson = new Genson();

        // Null on failure; on success the list holds one Media per JSON array element, possibly
        // zero.
        ArrayList<Media> result = null;
        try {
            Media[] resultArray = genson.deserialize(responseString, Media[].class);
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * kullanıcının yazmış olduğu tüm yorumlar.
     */
    private void parseMyComments() {
        Genson genson = new Genson();

        // serverdan gelen kısım
        ArrayList<UserComment> result = null;
        try {
            UserComment[] resultArray = genson.deserialize(responseString, UserComment[].class);
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * Bu methot tum news içeriğini alacaktır.
     */
    private void parseNews() {
        Genson genson = new Genson();

        // Null on failure, an empty list for an empty JSON array.
        ArrayList<News> result = null;
        try {
            News[] resultArray = genson.deserialize(responseString, News[].class);
            result = new ArrayList<>(Arrays.asList(resultArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseNewsCategories() {
        Genson genson = new Genson();
        // No try block: a parse exception leaves the constructor and the listener is not called.
        AllCategories allCategories = genson.deserialize(responseString, AllCategories.class);
        // The whole category tree comes back as one AllCategories object in a one-element list.
        List<AllCategories> result = new ArrayList<>();
        result.add(allCategories);
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /**
     * haberin detayını dönere.
     */
    private void parseNewsDetail() {
        Genson genson = new Genson();

        // Empty list, not null, on failure.
        List<News> result = new ArrayList<>();
        try {
            News news = genson.deserialize(responseString, News.class);
            result.add(news);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parsePuanDurumu() {
        Genson genson = new Genson();

        // serverdan gelen kısım
        Puan[] resultArray = genson.deserialize(responseString, Puan[].class);
        // bu gelen veriyi arrayListe çeviriyoruz
        ArrayList<Puan> result = new ArrayList<>(Arrays.asList(resultArray));
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /**
     * avatar yükleme sonucunu alır.
     */
    private void parseUploadAvatar() {
        Genson genson = new Genson();

        // An empty list with the error text on failure.
        List<UploadPhotoResult> result = new ArrayList<>();
        try {
            UploadPhotoResult addPhotoResult = genson.deserialize(responseString, UploadPhotoResult.class);
            result.add(addPhotoResult);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseVersion() {
        Genson genson = new Genson();

        //serverdan gelen kısım
        List<Version> result = new ArrayList<>();
        try {
            Version version = genson.deserialize(responseString, Version.class);
            result.add(version);
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseVideoCategories() {
        Genson genson = new Genson();

        // A parse exception propagates out of the constructor without a callback.
        Category[] categories = genson.deserialize(responseString, Category[].class);
        ArrayList<Category> result = new ArrayList<>(Arrays.asList(categories));
        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseVideoCommentResult() {
        Genson genson = new Genson();
        // Null on failure, otherwise a one-element list.
        ArrayList<VideoCommentResult> result = null;

        try {
            VideoCommentResult commentResult = genson.deserialize(responseString, VideoCommentResult.class);
            result = new ArrayList<>(Arrays.asList(commentResult));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    private void parseVideoComments() {
        Genson genson = new Genson();
        // Declared outside the try, but only the list is handed on.
        VideoComment[] videoCommentsArray = null;
        // serverdan gelen kısım
        ArrayList<VideoComment> result = null;

        try {
            videoCommentsArray = genson.deserialize(responseString, VideoComment[].class);
            result = new ArrayList<>(Arrays.asList(videoCommentsArray));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }

        jsonParserListener.dataReady(result, error, statusCode);
        return;
    }

    /***
     * serverdan gelen video Detayıdır. - gelen veri media tipindedir.
     */
    private void parseVideoDetail() {
        Genson genson = new Genson();

        // A single Media object, not an array, so video detail is a one-element list; null on
        // failure.
        ArrayList<Media> result = null;

        try {
            Media vidResult = genson.deserialize(responseString, Media.class);
            result = new ArrayList<>(Arrays.asList(vidResult));
        } catch (Exception e) {
            error = "Bilinmeyen bir hata oluştu, tekrar deneyiniz.";
        }
        jsonParserListener.dataReady(result, error, statusCode);
    }

    /**
     * uygulamanın kendi dosyalarından okunmak istenen dosyanın adı config.json gibi olur.
     *
     * @param filename dosya adı
     * @return dosyanın içeriği, satır sonları olmadan
     */
    public String readFromFile(String filename) {

        // Lines are appended with no separator, so a file holding the lines "{" and "}" comes back
        // as "{}".
        StringBuilder returnString = new StringBuilder();
        FileInputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            // If the file does not exist this throws; the exception is caught and printed, and an
            // empty string is returned.
            fIn = ctx.openFileInput(filename);

            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }

            input.close();
            fIn.close();
        } catch (Exception e) {
            // On any read error, whatever was appended before the failure is still returned.
            e.printStackTrace();
        }
        return returnString.toString();
    }

    public void saveConfig(String configString) {
        try {
            // MODE_PRIVATE replaces any earlier config.json with this content.
            FileOutputStream fOut = ctx.openFileOutput("config.json", ctx.MODE_PRIVATE);

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fOut.write(configString.getBytes());
            fOut.close();
        } catch (Exception e) {
            // Write errors are only logged; the caller is not told.
            e.printStackTrace();
            return;
        }
    }

    public void saveFikstur(String fiksturJson, int ligIndex) {
        // Index 0 selects the Super Lig file; any other value, for example 1 or 5, selects the 1.
        // Lig file.
        String fileName = ligIndex == 0 ? "fikstur_superlig.json" : "fikstur_1lig.json";
        try {
            // Each save replaces the earlier content of that league's file.
            FileOutputStream fOut = ctx.openFileOutput(fileName, ctx.MODE_PRIVATE);

            fOut.write(fiksturJson.getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Like saveConfig, a failed write is only logged.
            return;
        }
    }
}
