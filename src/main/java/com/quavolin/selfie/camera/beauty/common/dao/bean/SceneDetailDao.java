/*
 * Stores downloadable scene settings as rows of one wide SQLite table through greenDAO. Each row
 * holds beauty strengths, filter and sticker names, flags, resource and audio links with their
 * checksums, and download state. The 41 Properties ordinals define one column order. createTable
 * lays out the columns in that order, both bindValues overloads fill statement parameters at
 * ordinal plus one, and the in-place readEntity reads cursor columns at offset plus ordinal. The
 * allocating readEntity creates a blank entity and delegates to the in-place one. The key is a
 * generated _id, which updateKeyAfterInsert writes back after an insert.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SceneDetail to SCENE_DETAIL, keyed by _id.
 */
public class SceneDetailDao extends AbstractDao<SceneDetail, Long> {

    public static final String TABLENAME = "SCENE_DETAIL";

    /**
     * Ordinals run from 0 for Id to 40 for PromptText, without gaps. Any column added or moved
     * must take the same position in createTable, in both bindValues overloads and in readEntity.
     * A mismatch silently puts values into the wrong fields.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property StickerName = new Property(1, String.class, "stickerName", false, "STICKER_NAME");
        public static final Property NeedBeauty = new Property(2, boolean.class, "needBeauty", false, "NEED_BEAUTY");
        public static final Property Strength = new Property(3, double.class, "strength", false, "STRENGTH");
        public static final Property EyeEnlarging = new Property(4, double.class, "eyeEnlarging", false, "EYE_ENLARGING");
        public static final Property FilterName = new Property(5, String.class, "filterName", false, "FILTER_NAME");
        public static final Property Forehead = new Property(6, double.class, "forehead", false, "FOREHEAD");
        public static final Property CheekThinning = new Property(7, double.class, "cheekThinning", false, "CHEEK_THINNING");
        public static final Property AdjustColor = new Property(8, double.class, "adjustColor", false, "ADJUST_COLOR");
        public static final Property SupportedAspectRatios = new Property(9, String.class, "supportedAspectRatios", false, "SUPPORTED_ASPECT_RATIOS");
        public static final Property Sharpen = new Property(10, boolean.class, "sharpen", false, "SHARPEN");
        public static final Property ParticleType = new Property(11, int.class, "particleType", false, "PARTICLE_TYPE");
        public static final Property Introduction = new Property(12, String.class, "introduction", false, "INTRODUCTION");
        public static final Property Whiten = new Property(13, double.class, "whiten", false, "WHITEN");
        public static final Property Nose = new Property(14, double.class, "nose", false, "NOSE");
        public static final Property StrokeOnly = new Property(15, boolean.class, "strokeOnly", false, "STROKE_ONLY");
        public static final Property GrayScale = new Property(16, boolean.class, "grayScale", false, "GRAY_SCALE");
        public static final Property Sharp = new Property(17, double.class, "sharp", false, "SHARP");
        public static final Property ResUrl = new Property(18, String.class, "resUrl", false, "RES_URL");
        public static final Property Cartoon = new Property(19, boolean.class, "cartoon", false, "CARTOON");
        public static final Property Intensity = new Property(20, double.class, "intensity", false, "INTENSITY");
        public static final Property Mouth = new Property(21, double.class, "mouth", false, "MOUTH");
        public static final Property ResMd5 = new Property(22, String.class, "resMd5", false, "RES_MD5");
        public static final Property ShowNotify = new Property(23, boolean.class, "showNotify", false, "SHOW_NOTIFY");
        public static final Property NeedBeautyShape = new Property(24, boolean.class, "needBeautyShape", false, "NEED_BEAUTY_SHAPE");
        public static final Property Version = new Property(25, String.class, "version", false, "VERSION");
        /**
         * Here uid is an ordinary nullable text column, not the key. The key is the generated _id.
         */
        public static final Property Uid = new Property(26, String.class, "uid", false, "UID");
        public static final Property ImageUrl = new Property(27, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property HasDownloaded = new Property(28, boolean.class, "hasDownloaded", false, "HAS_DOWNLOADED");
        public static final Property Status = new Property(29, int.class, "status", false, "STATUS");
        public static final Property Name = new Property(30, String.class, "name", false, "NAME");
        public static final Property DownloadPath = new Property(31, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        public static final Property Installdir = new Property(32, String.class, "installdir", false, "INSTALLDIR");
        public static final Property PromptType = new Property(33, int.class, "promptType", false, "PROMPT_TYPE");
        public static final Property SampleUrl = new Property(34, String.class, "sampleUrl", false, "SAMPLE_URL");
        public static final Property ApplyFilterId = new Property(35, String.class, "applyFilterId", false, "APPLY_FILTER_ID");
        public static final Property ShowAd = new Property(36, boolean.class, "showAd", false, "SHOW_AD");
        /**
         * downloadTimeStamp is the only boxed Long besides Id. Unlike the other numeric columns it
         * may be null, and its column carries no NOT NULL.
         */
        public static final Property DownloadTimeStamp = new Property(37, Long.class, "downloadTimeStamp", false, "DOWNLOAD_TIME_STAMP");
        public static final Property AudioUrl = new Property(38, String.class, "audioUrl", false, "AUDIO_URL");
        public static final Property AudioMd5 = new Property(39, String.class, "audioMd5", false, "AUDIO_MD5");
        public static final Property PromptText = new Property(40, String.class, "promptText", false, "PROMPT_TEXT");
    }

    public SceneDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in ordinal order, 41 in all, from _id at position 0 to PROMPT_TEXT at 40.
        // Primitive fields always have a value to bind, so their columns are NOT NULL. String and
        // Long fields map to nullable columns. With ifNotExists true, the statement does nothing
        // for an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STICKER_NAME\" TEXT ," + // 1: stickerName
                "\"NEED_BEAUTY\" INTEGER NOT NULL ," + // 2: needBeauty
                "\"STRENGTH\" REAL NOT NULL ," + // 3: strength
                "\"EYE_ENLARGING\" REAL NOT NULL ," + // 4: eyeEnlarging
                "\"FILTER_NAME\" TEXT ," + // 5: filterName
                "\"FOREHEAD\" REAL NOT NULL ," + // 6: forehead
                "\"CHEEK_THINNING\" REAL NOT NULL ," + // 7: cheekThinning
                "\"ADJUST_COLOR\" REAL NOT NULL ," + // 8: adjustColor
                "\"SUPPORTED_ASPECT_RATIOS\" TEXT ," + // 9: supportedAspectRatios
                "\"SHARPEN\" INTEGER NOT NULL ," + // 10: sharpen
                "\"PARTICLE_TYPE\" INTEGER NOT NULL ," + // 11: particleType
                "\"INTRODUCTION\" TEXT ," + // 12: introduction
                "\"WHITEN\" REAL NOT NULL ," + // 13: whiten
                "\"NOSE\" REAL NOT NULL ," + // 14: nose
                "\"STROKE_ONLY\" INTEGER NOT NULL ," + // 15: strokeOnly
                "\"GRAY_SCALE\" INTEGER NOT NULL ," + // 16: grayScale
                "\"SHARP\" REAL NOT NULL ," + // 17: sharp
                "\"RES_URL\" TEXT ," + // 18: resUrl
                "\"CARTOON\" INTEGER NOT NULL ," + // 19: cartoon
                "\"INTENSITY\" REAL NOT NULL ," + // 20: intensity
                "\"MOUTH\" REAL NOT NULL ," + // 21: mouth
                "\"RES_MD5\" TEXT ," + // 22: resMd5
                "\"SHOW_NOTIFY\" INTEGER NOT NULL ," + // 23: showNotify
                "\"NEED_BEAUTY_SHAPE\" INTEGER NOT NULL ," + // 24: needBeautyShape
                "\"VERSION\" TEXT ," + // 25: version
                "\"UID\" TEXT ," + // 26: uid
                "\"IMAGE_URL\" TEXT ," + // 27: imageUrl
                "\"HAS_DOWNLOADED\" INTEGER NOT NULL ," + // 28: hasDownloaded
                "\"STATUS\" INTEGER NOT NULL ," + // 29: status
                "\"NAME\" TEXT ," + // 30: name
                "\"DOWNLOAD_PATH\" TEXT ," + // 31: downloadPath
                "\"INSTALLDIR\" TEXT ," + // 32: installdir
                "\"PROMPT_TYPE\" INTEGER NOT NULL ," + // 33: promptType
                "\"SAMPLE_URL\" TEXT ," + // 34: sampleUrl
                "\"APPLY_FILTER_ID\" TEXT ," + // 35: applyFilterId
                "\"SHOW_AD\" INTEGER NOT NULL ," + // 36: showAd
                "\"DOWNLOAD_TIME_STAMP\" INTEGER ," + // 37: downloadTimeStamp
                "\"AUDIO_URL\" TEXT ," + // 38: audioUrl
                "\"AUDIO_MD5\" TEXT ," + // 39: audioMd5
                "\"PROMPT_TEXT\" TEXT );"); // 40: promptText
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneDetail entity) {
        // Statements are reused, so earlier bindings must be cleared. Every nullable field skipped
        // below then reaches the database as NULL instead of a value left from the previous
        // entity.
        stmt.clearBindings();
        Long id = entity.id;
        // A null id leaves index 1 NULL, so AUTOINCREMENT assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String stickerName = entity.stickerName;
        if (stickerName != null) {
            stmt.bindString(2, stickerName);
        }
        // Each boolean flag in this method is written as 1 or 0 into its INTEGER column.
        stmt.bindLong(3, entity.needBeauty ? 1L : 0L);
        // Doubles are bound as they are, with no scaling or range check, so any value the entity
        // holds is stored.
        stmt.bindDouble(4, entity.strength);
        stmt.bindDouble(5, entity.eyeEnlarging);
        String filterName = entity.filterName;
        if (filterName != null) {
            stmt.bindString(6, filterName);
        }
        stmt.bindDouble(7, entity.forehead);
        stmt.bindDouble(8, entity.cheekThinning);
        stmt.bindDouble(9, entity.adjustColor);
        String supportedAspectRatios = entity.supportedAspectRatios;
        if (supportedAspectRatios != null) {
            stmt.bindString(10, supportedAspectRatios);
        }
        stmt.bindLong(11, entity.sharpen ? 1L : 0L);
        // The int particleType is widened to long, and readEntity narrows it back with getInt.
        stmt.bindLong(12, entity.particleType);
        String introduction = entity.introduction;
        if (introduction != null) {
            stmt.bindString(13, introduction);
        }
        stmt.bindDouble(14, entity.whiten);
        stmt.bindDouble(15, entity.nose);
        stmt.bindLong(16, entity.strokeOnly ? 1L : 0L);
        stmt.bindLong(17, entity.grayScale ? 1L : 0L);
        stmt.bindDouble(18, entity.sharp);
        String resUrl = entity.resUrl;
        if (resUrl != null) {
            stmt.bindString(19, resUrl);
        }
        stmt.bindLong(20, entity.cartoon ? 1L : 0L);
        stmt.bindDouble(21, entity.intensity);
        stmt.bindDouble(22, entity.mouth);
        String resMd5 = entity.resMd5;
        if (resMd5 != null) {
            stmt.bindString(23, resMd5);
        }
        stmt.bindLong(24, entity.showNotify ? 1L : 0L);
        stmt.bindLong(25, entity.needBeautyShape ? 1L : 0L);
        // The bind index is the ordinal plus one: version has ordinal 25 and goes to index 26.
        String version = entity.version;
        if (version != null) {
            stmt.bindString(26, version);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(27, uid);
        }
        String imageUrl = entity.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(28, imageUrl);
        }
        stmt.bindLong(29, entity.hasDownloaded ? 1L : 0L);
        // status and promptType are ints bound like particleType and are never null, matching
        // their NOT NULL columns.
        stmt.bindLong(30, entity.status);
        String name = entity.name;
        if (name != null) {
            stmt.bindString(31, name);
        }
        String downloadPath = entity.downloadPath;
        if (downloadPath != null) {
            stmt.bindString(32, downloadPath);
        }
        String installdir = entity.installdir;
        if (installdir != null) {
            stmt.bindString(33, installdir);
        }
        stmt.bindLong(34, entity.promptType);
        String sampleUrl = entity.sampleUrl;
        if (sampleUrl != null) {
            stmt.bindString(35, sampleUrl);
        }
        String applyFilterId = entity.applyFilterId;
        if (applyFilterId != null) {
            stmt.bindString(36, applyFilterId);
        }
        stmt.bindLong(37, entity.showAd ? 1L : 0L);
        // When downloadTimeStamp is null, index 38 stays NULL from clearBindings, which its
        // nullable column accepts.
        Long downloadTimeStamp = entity.downloadTimeStamp;
        if (downloadTimeStamp != null) {
            stmt.bindLong(38, downloadTimeStamp);
        }
        String audioUrl = entity.audioUrl;
        if (audioUrl != null) {
            stmt.bindString(39, audioUrl);
        }
        String audioMd5 = entity.audioMd5;
        if (audioMd5 != null) {
            stmt.bindString(40, audioMd5);
        }
        String promptText = entity.promptText;
        if (promptText != null) {
            // promptText has ordinal 40, so it is the last parameter, index 41. A new column would
            // take index 42.
            stmt.bindString(41, promptText);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneDetail entity) {
        // Must mirror the SQLiteStatement overload index for index. Both are part of the
        // base-class contract, and changing only one would make the two write paths store
        // different rows.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String stickerName = entity.stickerName;
        if (stickerName != null) {
            stmt.bindString(2, stickerName);
        }
        stmt.bindLong(3, entity.needBeauty ? 1L : 0L);
        stmt.bindDouble(4, entity.strength);
        stmt.bindDouble(5, entity.eyeEnlarging);
        String filterName = entity.filterName;
        if (filterName != null) {
            stmt.bindString(6, filterName);
        }
        stmt.bindDouble(7, entity.forehead);
        stmt.bindDouble(8, entity.cheekThinning);
        stmt.bindDouble(9, entity.adjustColor);
        String supportedAspectRatios = entity.supportedAspectRatios;
        if (supportedAspectRatios != null) {
            stmt.bindString(10, supportedAspectRatios);
        }
        stmt.bindLong(11, entity.sharpen ? 1L : 0L);
        stmt.bindLong(12, entity.particleType);
        String introduction = entity.introduction;
        if (introduction != null) {
            stmt.bindString(13, introduction);
        }
        stmt.bindDouble(14, entity.whiten);
        stmt.bindDouble(15, entity.nose);
        stmt.bindLong(16, entity.strokeOnly ? 1L : 0L);
        stmt.bindLong(17, entity.grayScale ? 1L : 0L);
        stmt.bindDouble(18, entity.sharp);
        String resUrl = entity.resUrl;
        if (resUrl != null) {
            stmt.bindString(19, resUrl);
        }
        stmt.bindLong(20, entity.cartoon ? 1L : 0L);
        stmt.bindDouble(21, entity.intensity);
        stmt.bindDouble(22, entity.mouth);
        String resMd5 = entity.resMd5;
        if (resMd5 != null) {
            stmt.bindString(23, resMd5);
        }
        stmt.bindLong(24, entity.showNotify ? 1L : 0L);
        stmt.bindLong(25, entity.needBeautyShape ? 1L : 0L);
        String version = entity.version;
        if (version != null) {
            stmt.bindString(26, version);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(27, uid);
        }
        String imageUrl = entity.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(28, imageUrl);
        }
        stmt.bindLong(29, entity.hasDownloaded ? 1L : 0L);
        stmt.bindLong(30, entity.status);
        String name = entity.name;
        if (name != null) {
            stmt.bindString(31, name);
        }
        String downloadPath = entity.downloadPath;
        if (downloadPath != null) {
            stmt.bindString(32, downloadPath);
        }
        String installdir = entity.installdir;
        if (installdir != null) {
            stmt.bindString(33, installdir);
        }
        stmt.bindLong(34, entity.promptType);
        String sampleUrl = entity.sampleUrl;
        if (sampleUrl != null) {
            stmt.bindString(35, sampleUrl);
        }
        String applyFilterId = entity.applyFilterId;
        if (applyFilterId != null) {
            stmt.bindString(36, applyFilterId);
        }
        stmt.bindLong(37, entity.showAd ? 1L : 0L);
        Long downloadTimeStamp = entity.downloadTimeStamp;
        if (downloadTimeStamp != null) {
            stmt.bindLong(38, downloadTimeStamp);
        }
        String audioUrl = entity.audioUrl;
        if (audioUrl != null) {
            stmt.bindString(39, audioUrl);
        }
        String audioMd5 = entity.audioMd5;
        if (audioMd5 != null) {
            stmt.bindString(40, audioMd5);
        }
        String promptText = entity.promptText;
        if (promptText != null) {
            stmt.bindString(41, promptText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, so the base class can get a row's key without building the
        // whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SceneDetail readEntity(Cursor cursor, int offset) {
        // Builds a blank SceneDetail and fills it through the in-place overload, so both variants
        // share one mapping.
        SceneDetail entity = new SceneDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SceneDetail entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so column i of this table
        // is read at offset + i. For example, with offset 0, STATUS (ordinal 29) is read from
        // cursor column 29.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.stickerName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Comparing getShort with zero means any non-zero stored value reads as true, not only 1.
        entity.needBeauty = cursor.getShort(offset + 2) != 0;
        entity.strength = cursor.getDouble(offset + 3);
        entity.eyeEnlarging = cursor.getDouble(offset + 4);
        entity.filterName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.forehead = cursor.getDouble(offset + 6);
        entity.cheekThinning = cursor.getDouble(offset + 7);
        entity.adjustColor = cursor.getDouble(offset + 8);
        // Nullable text columns are checked with isNull first, so a NULL reads back as null rather
        // than being turned into a string.
        entity.supportedAspectRatios = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.sharpen = cursor.getShort(offset + 10) != 0;
        // particleType, status and promptType have NOT NULL columns, so they are read without a
        // null check.
        entity.particleType = cursor.getInt(offset + 11);
        entity.introduction = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.whiten = cursor.getDouble(offset + 13);
        entity.nose = cursor.getDouble(offset + 14);
        entity.strokeOnly = cursor.getShort(offset + 15) != 0;
        entity.grayScale = cursor.getShort(offset + 16) != 0;
        entity.sharp = cursor.getDouble(offset + 17);
        entity.resUrl = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.cartoon = cursor.getShort(offset + 19) != 0;
        entity.intensity = cursor.getDouble(offset + 20);
        entity.mouth = cursor.getDouble(offset + 21);
        entity.resMd5 = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.showNotify = cursor.getShort(offset + 23) != 0;
        entity.needBeautyShape = cursor.getShort(offset + 24) != 0;
        entity.version = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
        entity.uid = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        entity.imageUrl = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        entity.hasDownloaded = cursor.getShort(offset + 28) != 0;
        entity.status = cursor.getInt(offset + 29);
        entity.name = cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30);
        entity.downloadPath = cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31);
        entity.installdir = cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32);
        entity.promptType = cursor.getInt(offset + 33);
        entity.sampleUrl = cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34);
        entity.applyFilterId = cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35);
        entity.showAd = cursor.getShort(offset + 36) != 0;
        // The isNull check comes before getLong, so a missing timestamp stays null instead of
        // becoming a number.
        entity.downloadTimeStamp = cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37);
        entity.audioUrl = cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38);
        entity.audioMd5 = cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39);
        entity.promptText = cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40);
    }

    @Override
    protected final Long updateKeyAfterInsert(SceneDetail entity, long rowId) {
        // Example: an insert with a null id that SQLite stores as row 12 leaves entity.id as 12
        // and returns 12.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SceneDetail entity) {
        // Null-safe, so a null entity yields a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SceneDetail entity) {
        // Needs a non-null entity. The base class's save uses this to choose between update, when
        // an id is present, and insert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
