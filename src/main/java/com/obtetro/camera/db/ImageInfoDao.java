/*
 * Maps ImageInfo objects to rows of IMAGE_INFO and back for greenDAO's base DAO. Properties gives
 * each column's index and name for queries. createTable and dropTable are the statements DaoMaster
 * runs when creating or upgrading the schema. bindValues writes fields to statement parameters 1
 * to 13, and readEntity reads cursor columns offset + 0 to offset + 12. Properties, the CREATE
 * TABLE text, both bindValues methods and both readEntity methods must all keep the same column
 * order, or values land in the wrong fields.
 */
package com.obtetro.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

// Written in the form of greenDAO's generated code; no generator runs in this build.
/** 
 * DAO for table "IMAGE_INFO".
*/
public class ImageInfoDao extends AbstractDao<ImageInfo, Long> {

    public static final String TABLENAME = "IMAGE_INFO";

    /**
     * Properties of entity ImageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is built from its ordinal, Java type, field name, a primary-key flag and a
         * column name; only Id is the key, mapped to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImagePath = new Property(1, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property ThumbnailPath = new Property(2, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property FilterStrength = new Property(3, float.class, "filterStrength", false, "FILTER_STRENGTH");
        public final static Property BeautyLevel = new Property(4, float.class, "beautyLevel", false, "BEAUTY_LEVEL");
        public final static Property PkgName = new Property(5, String.class, "pkgName", false, "PKG_NAME");
        public final static Property FilterName = new Property(6, String.class, "filterName", false, "FILTER_NAME");
        public final static Property WarterMarkName = new Property(7, String.class, "warterMarkName", false, "WARTER_MARK_NAME");
        public final static Property Orientation = new Property(8, int.class, "orientation", false, "ORIENTATION");
        public final static Property TiltShift = new Property(9, Integer.class, "tiltShift", false, "TILT_SHIFT");
        public final static Property Vignette = new Property(10, Integer.class, "vignette", false, "VIGNETTE");
        public final static Property Checked = new Property(11, boolean.class, "checked", false, "CHECKED");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
    }


    public ImageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running the statement against an existing table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, while wrapper and String fields may be NULL;
        // AUTOINCREMENT lets SQLite assign the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMAGE_PATH\" TEXT," + // 1: imagePath
                "\"THUMBNAIL_PATH\" TEXT," + // 2: thumbnailPath
                "\"FILTER_STRENGTH\" REAL NOT NULL ," + // 3: filterStrength
                "\"BEAUTY_LEVEL\" REAL NOT NULL ," + // 4: beautyLevel
                "\"PKG_NAME\" TEXT," + // 5: pkgName
                "\"FILTER_NAME\" TEXT," + // 6: filterName
                "\"WARTER_MARK_NAME\" TEXT," + // 7: warterMarkName
                "\"ORIENTATION\" INTEGER NOT NULL ," + // 8: orientation
                "\"TILT_SHIFT\" INTEGER," + // 9: tiltShift
                "\"VIGNETTE\" INTEGER," + // 10: vignette
                "\"CHECKED\" INTEGER NOT NULL ," + // 11: checked
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 12: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageInfo entity) {
        // Clearing matters because the statement may be reused; a value left over from the
        // previous entity would otherwise be written for a field that is now null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks a new row id, which
        // updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(2, imagePath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(3, thumbnailPath);
        }
        // The float fields are widened to double, since SQLite stores REAL values as doubles.
        stmt.bindDouble(4, entity.getFilterStrength());
        stmt.bindDouble(5, entity.getBeautyLevel());
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(6, pkgName);
        }
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(7, filterName);
        }
 
        String warterMarkName = entity.getWarterMarkName();
        if (warterMarkName != null) {
            stmt.bindString(8, warterMarkName);
        }
        // Primitive fields are bound without a null check because they always hold a value.
        stmt.bindLong(9, entity.getOrientation());
 
        Integer tiltShift = entity.getTiltShift();
        if (tiltShift != null) {
            stmt.bindLong(10, tiltShift);
        }
 
        Integer vignette = entity.getVignette();
        if (vignette != null) {
            stmt.bindLong(11, vignette);
        }
        // The boolean is written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(13, entity.getCreateTime());
    }

    /**
     * Same bindings as the DatabaseStatement version above, for a raw SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(2, imagePath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(3, thumbnailPath);
        }
        stmt.bindDouble(4, entity.getFilterStrength());
        stmt.bindDouble(5, entity.getBeautyLevel());
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(6, pkgName);
        }
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(7, filterName);
        }
 
        String warterMarkName = entity.getWarterMarkName();
        if (warterMarkName != null) {
            stmt.bindString(8, warterMarkName);
        }
        stmt.bindLong(9, entity.getOrientation());
 
        Integer tiltShift = entity.getTiltShift();
        if (tiltShift != null) {
            stmt.bindLong(10, tiltShift);
        }
 
        Integer vignette = entity.getVignette();
        if (vignette != null) {
            stmt.bindLong(11, vignette);
        }
        stmt.bindLong(12, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(13, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when the row's id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ImageInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, e.g. 0 for a plain query on
        // this table, or higher when other columns come first.
        ImageInfo entity = new ImageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imagePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnailPath
            cursor.getFloat(offset + 3), // filterStrength
            cursor.getFloat(offset + 4), // beautyLevel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pkgName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filterName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // warterMarkName
            cursor.getInt(offset + 8), // orientation
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // tiltShift
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // vignette
            cursor.getShort(offset + 11) != 0, // checked
            cursor.getLong(offset + 12) // createTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place, in the same column order as the
     * constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, ImageInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImagePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnailPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilterStrength(cursor.getFloat(offset + 3));
        entity.setBeautyLevel(cursor.getFloat(offset + 4));
        entity.setPkgName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilterName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWarterMarkName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrientation(cursor.getInt(offset + 8));
        entity.setTiltShift(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setVignette(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setChecked(cursor.getShort(offset + 11) != 0);
        entity.setCreateTime(cursor.getLong(offset + 12));
     }
    
    /**
     * Called after insert with the row id SQLite assigned; the id is stored on the entity and also
     * returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ImageInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ImageInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImageInfo entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that ImageInfo objects may be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
