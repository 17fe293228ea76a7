/*
 * Keeps the app's local SQLite store in one shared helper. It opens steel.db, builds five tables,
 * seeds a fixed two-level region tree, and then serves lookups and writes over those tables. The
 * region methods read area_info, where type 1 rows point at the root and type 2 rows point at
 * their province-level row through parentid. The sort methods rebuild and read sorts_info,
 * res_lib_kinds holds one timestamped content row, and res_history keeps viewed resources keyed by
 * resource id. The msg_count methods all key on the current user's loginId from StatusUtils, so
 * msgCountInit must insert that user's row before any increment or clear can change a value.
 */
package com.melvilio.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilio.model.SortDbEntity;
import com.melvilio.parse.jio.Province;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens, creates or upgrades the file only when a caller first asks for a
 * database. onCreate and onUpgrade run inside the transaction that SQLiteOpenHelper opens for
 * them, and the new version number is stored only after they return normally.
 */
public class AppDataBaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper. Changing it makes the app open a fresh file and run
     * onCreate against it, and the data in the previously named file is no longer read by this
     * helper.
     */
    private static final String DB_NAME = "steel.db";

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A higher value
     * here runs onUpgrade, which drops and reseeds area_info and empties sorts_info. A stored
     * version above this one goes to onDowngrade, which this class does not override, so the
     * platform default applies and throws.
     */
    private static final int DB_VERSION = 4;

    /**
     * Lazily built instance handed out by getInstance. The constructor is public, so code that
     * calls it directly gets a separate helper that does not share this one.
     */
    private static AppDataBaseHelper dbOpenHelper = null;

    /**
     * Table holding the seeded region tree as id, parentId, name and type; its contents come only
     * from insertProvinceIntoDb, on every create and every upgrade.
     */
    public static final String TABLE_NAME_AREA_INFO = "area_info";

    /**
     * Filled from outside through initSortsDb or refreshSortsDb; onUpgrade drops it and recreates
     * it empty, so getSortsCount reports 0 until one of those runs again.
     */
    public static final String TABLE_NAME_SORTS_INFO = "sorts_info";

    /**
     * Rewritten whole by fillResLibKindsTable, which leaves exactly one row after each successful
     * call.
     */
    public static final String TABLE_NAME_RES_LIB_KINDS = "res_lib_kinds";

    /**
     * One row per resource id, written by insertResHistory and read newest-first, at most ten
     * rows, by getResHistory.
     */
    public static final String TABLE_NAME_RES_HISTORY = "res_history";

    /**
     * One counter row per loginId; its seven integer columns come back in a fixed order from
     * getMsgCounts and are changed by the updateMsgCount_ methods.
     */
    public static final String TABLE_NAME_MSG_COUNT = "msg_count";

    /**
     * A null CursorFactory means queries return the platform's default cursors. Nothing is opened
     * here; the file is first touched on the first database request.
     */
    public AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The class-level lock makes the null check and the construction atomic, so concurrent first
     * calls share one helper. The context passed on the first call is the one kept; contexts
     * passed on later calls are ignored.
     */
    public static synchronized AppDataBaseHelper getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new AppDataBaseHelper(context);
        }
        return dbOpenHelper;
    }

    /**
     * Runs only when steel.db has no schema yet. Tables must come first because every seed insert
     * targets area_info. Afterwards the file holds the full region tree and four empty tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDbTable(db);
        insertProvinceIntoDb(db);
        LogUtils.error(getClass(), "init Sqllite Db...");
    }

    /**
     * Runs for any stored version below DB_VERSION and reads neither oldVersion nor newVersion, so
     * every upgrade path takes the same steps. Only area_info and sorts_info are dropped;
     * res_lib_kinds, res_history and msg_count keep their rows because the create statements use
     * "if not exists". A column change in one of those three tables needs its own statement here,
     * or the existing table keeps its old layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping area_info before reseeding is required. The seed reuses fixed primary keys, and
        // inserting them into the old table would fail on the first id already present, for
        // example the root row with id 1.
        dropDbTable(db);
        // Recreates the two dropped tables; the three that survived already exist, so their
        // statements do nothing.
        createDbTable(db);
        // 插入省、市信息数据
        insertProvinceIntoDb(db);
    }

    /**
     * Every statement uses "if not exists", so on a database that already has some of these tables
     * only the missing ones are created and existing ones are never altered. area_info declares
     * its column as parentId while the seed writes parentid; SQLite matches column names without
     * regard to case, so both refer to the same column.
     */
    private void createDbTable(SQLiteDatabase db) {
        // create table area_info
        db.execSQL("create table if not exists " + TABLE_NAME_AREA_INFO + "(id int primary key, parentId int, name text, type int)");
        // Same schema that initSortsDb and refreshSortsDb create, so the table looks the same
        // whichever of them runs first.
        db.execSQL("create table if not exists " + TABLE_NAME_SORTS_INFO + "(id int primary key,name text)");
        // Keyed by a text timestamp; fillResLibKindsTable inserts System.currentTimeMillis()
        // converted to a string.
        db.execSQL("create table if not exists " + TABLE_NAME_RES_LIB_KINDS + "(timestamp text primary key,content text)");
        // The resource id is the primary key, which insertResHistory relies on when it checks for
        // an existing row before choosing between update and insert.
        db.execSQL("create table if not exists " + TABLE_NAME_RES_HISTORY + "(id int primary key, date text, nsortName text, spec text, price text)");
        // Every counter column defaults to 0, so msgCountInit's insert, which names only six of
        // them, still leaves friends_msg at 0. The primary key is id, not loginId; one row per
        // user comes from msgCountInit checking before it inserts, and the getters read only the
        // first row a query returns.
        db.execSQL("create table if not exists " + TABLE_NAME_MSG_COUNT + "(id int primary key, loginId text, tobeconfirm int default 0, tobebook int default 0, buyer_trading_change int default 0, seller_trading_change int default 0, apply_friend int default 0, agree_friend int default 0, friends_msg int default 0)");
    }

    /**
     * Drops only the two tables that onUpgrade rebuilds. Plain DROP TABLE fails when the table is
     * missing, so this needs both to have been created by an earlier onCreate.
     */
    private void dropDbTable(SQLiteDatabase db) {
        db.execSQL("drop table " + TABLE_NAME_AREA_INFO);
        db.execSQL("drop table " + TABLE_NAME_SORTS_INFO);
    }

    /**
     * Seeds the region tree. type 0 is the single root, type 1 a province-level region whose
     * parentid is 1, and type 2 a city-level region whose parentid is the id of its province-level
     * row; for example 2001 石家庄市 has parentid 150, 河北省. Ids are fixed and must stay unique across
     * the whole list, because a repeated id makes execSQL throw and rolls back the surrounding
     * onCreate or onUpgrade. Province-level ids run from 146 to 179, and city-level ids lie
     * between 1742 and 2132. Some names appear at both levels, e.g. 北京市 is 146 (type 1) and 1769
     * (type 2), so lookups by name must also filter on type.
     */
    private void insertProvinceIntoDb(SQLiteDatabase db) {
        // The root row names itself as its own parent (id 1, parentid 1). A parentid = 1 query
        // therefore returns the root together with the 34 province-level rows, so getCity(db, 1)
        // yields 35 names, 中国 among them.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1, 1, '中国', 0)");
        // 直辖市
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (146,1,'北京市', 1)");
        // The four municipalities (146 to 149) each get one type 2 child with the same name
        // further down. For example, 147 天津市 has child 2028 天津市, so picking a municipality still
        // produces a one-entry city list.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (147,1,'天津市', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (148,1,'上海市', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (149,1,'重庆市', 1)");

        // getProvinceId needs the stored text exactly, so callers must pass names with the 省
        // suffix for rows like this one; getProvinceId(db, "河北") finds nothing, while
        // getProvinceId(db, "河北省") returns "150".
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (150,1,'河北省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (151,1,'山西省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (152,1,'台湾省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (153,1,'辽宁省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (154,1,'吉林省', 1)");
        // Stored as 黑龙江 without the 省 suffix. getProvinceId(db, "黑龙江省") returns null, and
        // getCity(db, "黑龙江省") returns an empty list because the stored text is shorter than the
        // pattern. getCity(db, "黑龙江") matches through its prefix and returns the 13 rows under
        // 155.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (155,1,'黑龙江', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (156,1,'江苏省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (157,1,'浙江省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (158,1,'安徽省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (159,1,'福建省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (160,1,'江西省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (161,1,'山东省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (162,1,'河南省', 1)");

        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (163,1,'湖北省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (164,1,'湖南省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (165,1,'广东省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (166,1,'甘肃省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (167,1,'四川省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (168,1,'贵州省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (169,1,'海南省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (170,1,'云南省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (171,1,'青海省', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (172,1,'陕西省', 1)");

        // zizhiqu
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (173,1,'广西', 1)");
        // The autonomous regions are stored under short names (广西, 西藏, 宁夏, 新疆, 内蒙古). A lookup
        // using a longer official name finds no row, by exact match or by prefix, because the
        // pattern is longer than the stored text.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (174,1,'西藏', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (175,1,'宁夏', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (176,1,'新疆', 1)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (177,1,'内蒙古', 1)");

        // special administrative region
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (178,1,'澳门', 1)");
        // 香港 and 澳门 are type 1 rows like the provinces. Each has a single type 2 child inserted
        // near the end of this method, 2067 and 1754, so they appear in province lists and have a
        // one-entry city list.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (179,1,'香港', 1)");

        // 以下为市级信息
        // for 北京
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1769, 146, '北京市', 2)");
        // for 天津
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2028, 147, '天津市', 2)");
        // for 上海
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1991, 148, '上海市', 2)");
        // for 重庆
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2123, 149, '重庆市', 2)");
        // for 河北省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1765, 150, '保定市', 2)");
        // City-level rows hang off their province-level id, and their ids are not consecutive
        // within a province. Here 保定市 (1765) through 张家口市 (2113) give 150 eleven children, which
        // is what getCity(db, 150) returns.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1775, 150, '沧州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1789, 150, '承德市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1844, 150, '邯郸市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1856, 150, '衡水市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1908, 150, '廊坊市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1972, 150, '秦皇岛市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2001, 150, '石家庄市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2026, 150, '唐山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2079, 150, '邢台市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2113, 150, '张家口市', 2)");
        // for 山西省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1781, 151, '长治市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1800, 151, '大同市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1891, 151, '晋城市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1892, 151, '晋中市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1920, 151, '临汾市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1932, 151, '吕梁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2004, 151, '朔州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2023, 151, '太原市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2072, 151, '忻州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2090, 151, '阳泉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2109, 151, '运城市', 2)");

        // for 台湾省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1827, 152, '高雄市', 2)");
        // Taiwan has 市 and 县 rows with nearly equal names, such as 高雄市 1827 and 高雄县 1828.
        // getCityId compares whole names, so each resolves to its own id, but getCity's prefix
        // match on "高雄" would hit both as parents; neither has children, so that adds nothing.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1828, 152, '高雄县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1863, 152, '花莲县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1874, 152, '基隆市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1882, 152, '嘉义市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1883, 152, '嘉义县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1941, 152, '苗栗县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1951, 152, '南投县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1958, 152, '澎湖县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1961, 152, '屏东县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2015, 152, '台北市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2016, 152, '台北县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2017, 152, '台东县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2018, 152, '台南市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2019, 152, '台南县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2020, 152, '台中市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2021, 152, '台中县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2027, 152, '桃园县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2075, 152, '新竹市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2076, 152, '新竹县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2096, 152, '宜兰县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2108, 152, '云林县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2115, 152, '彰化县', 2)");

        // for 辽宁省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1753, 153, '鞍山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1770, 153, '本溪市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1785, 153, '朝阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1799, 153, '大连市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1802, 153, '丹东市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1819, 153, '抚顺市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1822, 153, '阜新市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1862, 153, '葫芦岛市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1890, 153, '锦州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1915, 153, '辽阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1957, 153, '盘锦市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1998, 153, '沈阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2031, 153, '铁岭市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2100, 153, '营口市', 2)");

        // for 吉林省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1757, 154, '白城市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1759, 154, '白山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1779, 154, '长春市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1876, 154, '吉林市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1916, 154, '辽源市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2006, 154, '四平市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2007, 154, '松原市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2032, 154, '通化市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2086, 154, '延边朝鲜族自治州', 2)");

        // for 黑龙江
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1797, 155, '大庆市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1801, 155, '大兴安岭地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1837, 155, '哈尔滨市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1853, 155, '鹤岗市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1855, 155, '黑河市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1873, 155, '鸡西市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1880, 155, '佳木斯市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1942, 155, '牡丹江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1965, 155, '七台河市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1966, 155, '齐齐哈尔市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2003, 155, '双鸭山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2011, 155, '绥化市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2091, 155, '伊春市', 2)");

        // for 江苏省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1783, 156, '常州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1865, 156, '淮安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1913, 156, '连云港市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1947, 156, '南京市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1950, 156, '南通市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2008, 156, '苏州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2009, 156, '宿迁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2025, 156, '泰州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2051, 156, '无锡市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2080, 156, '徐州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2087, 156, '盐城市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2088, 156, '扬州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2119, 156, '镇江市', 2)");

        // for 浙江省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1846, 157, '杭州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1861, 157, '湖州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1881, 157, '嘉兴市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1889, 157, '金华市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1912, 157, '丽水市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1953, 157, '宁波市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1979, 157, '衢州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1995, 157, '绍兴市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2022, 157, '台州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2044, 157, '温州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2124, 157, '舟山市', 2)");

        // for 安徽省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1750, 158, '安庆市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1762, 158, '蚌埠市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1773, 158, '亳州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1784, 158, '巢湖市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1791, 158, '池州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1794, 158, '滁州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1823, 158, '阜阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1847, 158, '合肥市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1866, 158, '淮北市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1867, 158, '淮南市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1870, 158, '黄山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1926, 158, '六安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2010, 158, '宿州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2035, 158, '铜陵市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2053, 158, '芜湖市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2082, 158, '宣城市', 2)");
        // for 福建省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1818, 159, '福州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1928, 159, '龙岩市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1949, 159, '南平市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1954, 159, '宁德市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1963, 159, '莆田市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1980, 159, '泉州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1984, 159, '三明市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2063, 159, '厦门市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2116, 159, '漳州市', 2)");

        // for 江西省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1820, 160, '抚州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1826, 160, '赣州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1875, 160, '吉安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1896, 160, '九江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1945, 160, '南昌市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1962, 160, '萍乡市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1992, 160, '上饶市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2074, 160, '新余市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2095, 160, '宜春市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2099, 160, '鹰潭市', 2)");
        // for 山东省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1772, 161, '滨州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1806, 161, '德州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1812, 161, '东营市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1851, 161, '菏泽市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1877, 161, '济南市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1878, 161, '济宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1906, 161, '莱芜市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1917, 161, '聊城市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1923, 161, '临沂市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1973, 161, '青岛市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1982, 161, '日照市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2024, 161, '泰安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2041, 161, '威海市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2042, 161, '潍坊市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2084, 161, '烟台市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2110, 161, '枣庄市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2130, 161, '淄博市', 2)");
        // for 河南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1752, 162, '安阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1854, 162, '鹤壁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1879, 162, '济源市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1886, 162, '焦作市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1899, 162, '开封市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1933, 162, '洛阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1934, 162, '漯河市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1952, 162, '南阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1964, 162, '濮阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1990, 162, '商丘市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2073, 162, '新乡市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2077, 162, '信阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2081, 162, '许昌市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2120, 162, '郑州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2125, 162, '周口市', 2)");

        // for 湖北省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1814, 163, '鄂州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1868, 163, '黄冈市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1871, 163, '黄石市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1893, 163, '荆门市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1894, 163, '荆州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1967, 163, '潜江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1999, 163, '十堰市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2012, 163, '随州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2029, 163, '天门市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2057, 163, '武汉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2064, 163, '仙桃市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2065, 163, '咸宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2070, 163, '襄樊市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2071, 163, '孝感市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2094, 163, '宜昌市', 2)");

        // for 湖南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1780, 164, '长沙市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1782, 164, '常德市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1787, 164, '郴州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1857, 164, '衡阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1864, 164, '怀化市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1930, 164, '娄底市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1994, 164, '邵阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2068, 164, '湘潭市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2097, 164, '益阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2101, 164, '永州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2106, 164, '岳阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2126, 164, '株洲市', 2)");

        // for 广东省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1786, 165, '潮州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1811, 165, '东莞市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1817, 165, '佛山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1832, 165, '广州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1850, 165, '河源市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1872, 165, '惠州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1885, 165, '江门市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1887, 165, '揭阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1936, 165, '茂名市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1938, 165, '梅州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1974, 165, '清远市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1987, 165, '汕头市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1988, 165, '汕尾市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1993, 165, '韶关市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1996, 165, '深圳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2089, 165, '阳江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2107, 165, '云浮市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2111, 165, '湛江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2118, 165, '肇庆市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2121, 165, '中山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2127, 165, '珠海市', 2)");

        // for 甘肃省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1760, 166, '白银市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1809, 166, '定西市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1888, 166, '金昌市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1897, 166, '酒泉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1907, 166, '兰州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1929, 166, '陇南市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1960, 166, '平凉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1975, 166, '庆阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2030, 166, '天水市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2058, 166, '武威市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2114, 166, '张掖市', 2)");

        // for 四川省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1742, 167, '阿坝藏族羌族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1756, 167, '巴中市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1788, 167, '成都市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1796, 167, '达州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1805, 167, '德阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1825, 167, '甘孜藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1830, 167, '广安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1831, 167, '广元市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1910, 167, '乐山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1914, 167, '凉山彝族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1931, 167, '泸州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1937, 167, '眉山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1940, 167, '绵阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1943, 167, '内江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1946, 167, '南充市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1956, 167, '攀枝花市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2013, 167, '遂宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2083, 167, '雅安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2093, 167, '宜宾市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2129, 167, '资阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2131, 167, '自贡市', 2)");

        // for 贵州省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1751, 168, '安顺市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1771, 168, '毕节地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1834, 168, '贵阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1927, 168, '六盘水市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1968, 168, '黔东南苗族侗族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1969, 168, '黔南布依族苗族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1970, 168, '黔西南布依族苗族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2036, 168, '铜仁地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2132, 168, '遵义市', 2)");

        // for 海南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1758, 169, '白沙黎族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1767, 169, '保亭黎族苗族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1778, 169, '昌江黎族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1790, 169, '澄迈县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1803, 169, '儋州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1808, 169, '定安县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1810, 169, '东方市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1841, 169, '海口市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1909, 169, '乐东黎族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1921, 169, '临高县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1924, 169, '陵水黎族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1976, 169, '琼海市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1977, 169, '琼中黎族苗族自治县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1985, 169, '三亚市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2039, 169, '屯昌县', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2040, 169, '万宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2045, 169, '文昌市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2056, 169, '五指山市', 2)");

        // for 云南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1766, 170, '保山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1795, 170, '楚雄彝族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1798, 170, '大理白族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1804, 170, '德宏傣族景颇族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1807, 170, '迪庆藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1858, 170, '红河哈尼族彝族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1903, 170, '昆明市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1911, 170, '丽江市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1919, 170, '临沧市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1955, 170, '怒江傈傈族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1978, 170, '曲靖市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2005, 170, '思茅市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2046, 170, '文山壮族苗族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2061, 170, '西双版纳傣族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2105, 170, '玉溪市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2117, 170, '昭通市', 2)");

        // for 青海省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1836, 171, '果洛藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1839, 171, '海北藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1840, 171, '海东地区', 2)");
        // This row's name starts with the same two characters as 海南省 (169). getCity(db, "海南")
        // therefore matches both 169 and 1842 in its subquery. The result is still Hainan's 18
        // rows, because nothing has 1842 as its parent.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1842, 171, '海南藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1843, 171, '海西蒙古族藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1869, 171, '黄南藏族自治州', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2060, 171, '西宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2104, 171, '玉树藏族自治州', 2)");

        // for 陕西省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1749, 172, '安康市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1764, 172, '宝鸡市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1845, 172, '汉中市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1989, 172, '商洛市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2034, 172, '铜川市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2043, 172, '渭南市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2059, 172, '西安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2066, 172, '咸阳市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2085, 172, '延安市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2102, 172, '榆林市', 2)");

        // for 广西
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1761, 173, '百色市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1768, 173, '北海市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1793, 173, '崇左市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1816, 173, '防城港市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1833, 173, '贵港市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1835, 173, '桂林市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1849, 173, '河池市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1852, 173, '贺州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1905, 173, '来宾市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1925, 173, '柳州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1948, 173, '南宁市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1971, 173, '钦州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2054, 173, '梧州市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2103, 173, '玉林市', 2)");

        // for 西藏
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1747, 174, '阿里地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1776, 174, '昌都地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1904, 174, '拉萨市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1918, 174, '林芝地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1944, 174, '那曲地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1981, 174, '日喀则地区', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1986, 174, '山南地区', 2)");

        // for 宁夏
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1829, 175, '固原市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2002, 175, '石嘴山市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2052, 175, '吴忠市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2098, 175, '银川市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2122, 175, '中卫市', 2)");

        // for 新疆
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1743, 176, '阿克苏市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1744, 176, '阿拉尔市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1746, 176, '阿勒泰市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1748, 176, '阿图什市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1774, 176, '博乐市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1777, 176, '昌吉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1821, 176, '阜康市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1838, 176, '哈密市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1848, 176, '和田市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1898, 176, '喀什市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1900, 176, '克拉玛依市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1901, 176, '库尔勒市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1902, 176, '奎屯市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1939, 176, '米泉市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2000, 176, '石河子市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2014, 176, '塔城市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2037, 176, '图木舒克市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2038, 176, '吐鲁番市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2049, 176, '乌鲁木齐市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2050, 176, '乌苏市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2055, 176, '五家渠市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2092, 176, '伊宁市', 2)");

        // for 内蒙古
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1745, 177, '阿拉善盟', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1755, 177, '巴彦淖尔市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1763, 177, '包头市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1792, 177, '赤峰市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1813, 177, '鄂尔多斯市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1859, 177, '呼和浩特市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1860, 177, '呼伦贝尔市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2033, 177, '通辽市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2047, 177, '乌海市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2048, 177, '乌兰察布市', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2062, 177, '锡林郭勒盟', 2)");
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2078, 177, '兴安盟', 2)");
        // 以下为 区级信息
        // for 澳门
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1754, 178, '澳门特别行政区', 2)");
        // for 香港
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2067, 179, '香港特别行政区', 2)");
        // for 安徽省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1935, 158, '马鞍山市', 2)");
        // for 江西省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1895, 160, '景德镇市', 2)");
        // for 河南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1959, 162, '平顶山市', 2)");
        // Rows added late for a province, like these three under 162, join the rows inserted
        // earlier for it. Every query selects by parentid, so insertion position has no bearing on
        // membership, and 162 ends with 18 city-level rows. No query here has an ORDER BY, so list
        // order is not fixed by the SQL.
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1983, 162, '三门峡市', 2)");

        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2128, 162, '驻马店市', 2)");
        // for 湖北省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1815, 163, '恩施土家族苗族自治州', 2)");
        // 神农架林区
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1997, 163, '神农架林区', 2)");
        // for 湖南省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2069, 164, '湘西土家族苗族自治州', 2)");
        // 张家界市
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (2112, 164, '张家界市', 2)");
        // for 甘肃省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1824, 166, '甘南藏族自治州', 2)");
        // 嘉峪关市
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1884, 166, '嘉峪关市', 2)");
        // for 甘肃省
        db.execSQL("INSERT INTO " + TABLE_NAME_AREA_INFO + " (id, parentid,name, type) VALUES (1922, 166, '临夏回族自治州', 2)");
    }

    /**
     * 初始化msg_count表
     */
    public void msgCountInit(SQLiteDatabase db) {
        // Looks up the current user's row first, so repeat calls insert nothing. A second call
        // after login finds a count of 1 and leaves the existing counters untouched. The loginId
        // is bound through String.valueOf, the same conversion every counter method uses, so the
        // stored key and later WHERE values compare as equal text.
        String queryStr = "select  *  from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
        try {
            Cursor cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
            boolean missing;
            try {
                // The decision is taken before the cursor is closed; a null cursor counts as a
                // missing row.
                missing = cursor == null || cursor.getCount() <= 0;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            if (missing) {
                // Without this row every updateMsgCount_ call matches nothing and every counter
                // getter returns 0. The six named counters are set to 0 explicitly, and
                // friends_msg takes its column default. The loginId is read again, so it goes
                // through the same conversion as the query above.
                db.execSQL("INSERT INTO " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " (loginId, tobeconfirm, tobebook, buyer_trading_change, seller_trading_change, apply_friend, agree_friend) VALUES (?, 0, 0, 0, 0, 0, 0)",
                        new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, including a NullPointerException if
            // StatusUtils.getUserEntity() returned null. Callers get no signal when the row was
            // not created.
            e.printStackTrace();
        }
    }

    /**
     * Init Sorts Db
     */
    public static void initSortsDb(SQLiteDatabase db, List listTable, boolean addNotFeedBack) {
        // Static and working on the handle the caller passes, so it can run on any open database.
        // The create statement matches createDbTable, so the method also works after onUpgrade has
        // dropped and recreated the table, or if it was never made.
        db.execSQL("create table if not exists " + TABLE_NAME_SORTS_INFO + "(id int primary key,name text)");
        // A null or empty list only ensures the table exists; existing rows are kept either way.
        if (listTable != null) {
            for (int i = 0; i < listTable.size(); i++) {
                // Each element must be a SortDbEntity. Anything else throws ClassCastException and
                // ends the loop, and the rows inserted before it stay in the table.
                SortDbEntity et = (SortDbEntity) listTable.get(i);
                // Values are bound as parameters, so names containing quotes need no escaping.
                // Existing rows are kept, so an id already in the table or repeated in the list
                // breaks the primary key and the exception leaves this method. A caller that needs
                // all-or-nothing loading must wrap the call in its own transaction.
                db.execSQL("INSERT INTO " + TABLE_NAME_SORTS_INFO + " (id, name) VALUES (?,?)",
                        new Object[]{et.getId(), String.valueOf(et.getName())});
            }
        }
    }

    /**
     * 刷新类别表，删除原有表后重建并写入新数据
     */
    public static void refreshSortsDb(SQLiteDatabase db, List listTable) {
        // Dropping and recreating discards every existing row, so the list replaces the table
        // rather than merging into it. For example, refreshing with ids 3 and 5 over a table
        // holding 1 and 3 leaves only 3 and 5. Plain DROP TABLE errors when the table is missing,
        // so the table must already exist.
        db.execSQL("drop table " + TABLE_NAME_SORTS_INFO);
        db.execSQL("create table if not exists " + TABLE_NAME_SORTS_INFO + "(id int primary key,name text)");
        // A null list leaves the freshly created table empty, and getSortsCount then returns 0.
        if (listTable != null) {
            for (int i = 0; i < listTable.size(); i++) {
                SortDbEntity et = (SortDbEntity) listTable.get(i);
                // A repeated id in the list still throws here. The drop and create have already
                // run, so the table keeps only the rows inserted before the duplicate, unless the
                // caller's transaction rolls back the whole call.
                db.execSQL("INSERT INTO " + TABLE_NAME_SORTS_INFO + " (id, name) VALUES (?,?)",
                        new Object[]{et.getId(), String.valueOf(et.getName())});
            }
        }
    }

    /**
     * 获取所有省份列表
     */
    public List getAllProvince(SQLiteDatabase db) {
        // Stays null only if rawQuery returns null; otherwise the method returns a list, which is
        // empty when no type 1 rows exist.
        List listProvince = null;
        try {
            // beginTransaction on Android opens an exclusive transaction, so this read holds the
            // database lock until endTransaction. setTransactionSuccessful is reached only when
            // nothing throws, and ending an unsuccessful transaction that only read changes
            // nothing.
            db.beginTransaction();
            // With the seed data this yields the 34 province-level names, including the four
            // municipalities, 香港 and 澳门, in an order the SQL does not fix.
            String queryStr = "select name from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where type = 1";
            Cursor cursor = db.rawQuery(queryStr, null);
            try {
                if (cursor != null) {
                    listProvince = new ArrayList();
                    while (cursor.moveToNext()) {
                        listProvince.add(cursor.getString(0));
                    }
                }
            } finally {
                // Closed in a finally block so an exception while stepping through rows still
                // releases the cursor before the transaction ends.
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return listProvince;
    }

    /**
     * 根据省份名称获取该省份对应的Id
     */
    public String getProvinceId(SQLiteDatabase db, String provinceName) {
        // Returns the id as text, because getString on the integer column gives its decimal form.
        // For example, "河北省" gives "150". The type filter keeps 北京市 at 146 rather than the
        // city-level 1769.
        String id = null;
        try {
            db.beginTransaction();
            String querySql = "select id from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where type = 1 and name = ?";
            // String.valueOf turns a null name into the text "null", which matches no seeded row,
            // so a null name returns null.
            Cursor cursor = db.rawQuery(querySql, new String[]{String.valueOf(provinceName)});
            try {
                if (cursor != null) {
                    // The loop keeps the last match. The method returns null when nothing matches,
                    // and the last id read when several rows share the name.
                    while (cursor.moveToNext()) {
                        // The lookup by name finds the only selected column, so this equals index
                        // 0.
                        int cloumnIndex = cursor.getColumnIndex("id");
                        id = cursor.getString(cloumnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 查询出错时返回已读取到的id（可能为null）
        } finally {
            // Unlike getCityId and the other getters, this method never passes query failures to
            // the caller. A null result can mean either no matching row or a failed query.
            db.endTransaction();
        }
        return id;
    }

    /**
     * 获取城市Id
     */
    public String getCityId(SQLiteDatabase db, String cityName) {
        // Matches whole names among type 2 rows only. "北京市" gives "1769", not the province-level
        // 146, and "石家庄市" gives "2001". A prefix such as 石家庄 finds nothing. Exceptions from the
        // query reach the caller, and the finally block still ends the transaction.
        String id = null;
        try {
            db.beginTransaction();
            String querySqle = "select id from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where name = ? and type = 2";
            Cursor cursor = db.rawQuery(querySqle, new String[]{String.valueOf(cityName)});
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Reads the single selected column as text. If several rows share the
                        // name, the last one read wins; with no match the result stays null.
                        id = cursor.getString(0);
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * 获取省份列表
     */
    public List getProvinceList(SQLiteDatabase db) {
        // Builds Province objects that pair each type 1 id, as text, with its name. These are the
        // same rows getAllProvince lists, so the two methods return matching names.
        List province = null;
        try {
            db.beginTransaction();
            String querySql = "select * from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where type = 1";
            Cursor cursor = db.rawQuery(querySql, null);
            try {
                if (cursor != null) {
                    province = new ArrayList();
                    while (cursor.moveToNext()) {
                        Province pro = new Province();
                        // select * also returns parentId and type, so columns are found by name
                        // instead of position; the id comes back in its decimal text form, such as
                        // "165" for 广东省.
                        pro.provinceId = cursor.getString(cursor.getColumnIndex("id"));
                        pro.provinceName = cursor.getString(cursor.getColumnIndex("name"));
                        province.add(pro);
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return province;
    }

    /**
     * 通过parentId获取省下的城市列表
     */
    public List getCity(SQLiteDatabase db, int pId) {
        List city = null;
        // pId is an int, so the concatenation can add only a number. There is no type filter, so
        // every row whose parentid matches is returned. 150 gives the 11 Hebei city rows, 1 gives
        // the root plus all 34 province-level names, and a city-level id such as 2001 gives an
        // empty list.
        String querySql = "select name from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where parentid = " + pId;
        try {
            // Same exclusive read transaction as the other getters; the list is null only if
            // rawQuery returns null.
            db.beginTransaction();
            Cursor cursor = db.rawQuery(querySql, null);
            try {
                if (cursor != null) {
                    city = new ArrayList();
                    while (cursor.moveToNext()) {
                        city.add(cursor.getString(0));
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return city;
    }

    /**
     * 根据省级行政区获取所在市级行政区列表
     */
    public List getCity(SQLiteDatabase db, String name) {
        // The subquery collects ids of rows of any type whose name starts with the argument, and
        // the outer query keeps only type 2 children of those ids. "北京" hits 146 and 1769 and
        // yields ["北京市"] via 1769's parent 146. An empty name matches every row and so returns all
        // city-level names. A % or _ inside the argument acts as a wildcard.
        String querySql = "select name from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO + " where parentid in ( select id from " + AppDataBaseHelper.TABLE_NAME_AREA_INFO
                + " where name LIKE ?) and type = 2";
        List city = null;
        try {
            db.beginTransaction();
            // Java concatenation turns a null name into the pattern "null%", which matches
            // nothing, so the result is an empty list.
            Cursor cursor = db.rawQuery(querySql, new String[]{name + "%"});
            try {
                if (cursor != null) {
                    city = new ArrayList();
                    while (cursor.moveToNext()) {
                        city.add(cursor.getString(0));
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return city;
    }

    /**
     * 获取类别列表
     */
    public List getAllSorts(SQLiteDatabase db) {
        // Returns every stored sort as a SortDbEntity with its integer id and name. The result is
        // empty right after onUpgrade and null only if rawQuery returns null.
        List sorts = null;
        String querySql = "select id, name from " + TABLE_NAME_SORTS_INFO;
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(querySql, null);
            try {
                if (cursor != null) {
                    sorts = new ArrayList();
                    while (cursor.moveToNext()) {
                        SortDbEntity mSort = new SortDbEntity();
                        // Columns are read by position, matching the select order of id then name.
                        mSort.setId(cursor.getInt(0));
                        mSort.setName(cursor.getString(1));
                        sorts.add(mSort);
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return sorts;
    }

    /**
     * 获取类别数据条数
     */
    public int getSortsCount(SQLiteDatabase db) {
        int count = 0;
        // count(id) counts only non-null ids and returns 0 for an empty table, as after onUpgrade
        // or a refresh with a null list.
        String querySql = "select count(id) from " + TABLE_NAME_SORTS_INFO;
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(querySql, null);
            try {
                // An aggregate query always yields one row, so moveToFirst fails only when the
                // cursor is empty; the count then stays 0.
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Drops, recreates and inserts, so the table then holds only the latest content under its
     * millisecond timestamp, and calling twice leaves just the second row. Plain DROP TABLE errors
     * if the table is missing. A caller that must keep the old row when a later step fails has to
     * wrap the call in a transaction.
     */
    public static void fillResLibKindsTable(SQLiteDatabase db, String res) {
        db.execSQL("drop table " + TABLE_NAME_RES_LIB_KINDS);
        db.execSQL("create table if not exists " + TABLE_NAME_RES_LIB_KINDS + "(timestamp text primary key,content text)");
        // String.valueOf stores a null res as the text "null"; the timestamp is the current time
        // in milliseconds, written as decimal text.
        db.execSQL("INSERT INTO " + TABLE_NAME_RES_LIB_KINDS + " (timestamp,content) VALUES (?,?)",
                new Object[]{String.valueOf(System.currentTimeMillis()), String.valueOf(res)});
    }

    /**
     * Upserts one history row per resource id. The create statement means the method works whether
     * or not the table exists yet. If a row with this id exists it is updated, otherwise a new row
     * is inserted, so viewing the same resource twice keeps one row with the newer date.
     */
    public static void insertResHistory(SQLiteDatabase db, ResourceInfoJio jio) {
        db.execSQL("create table if not exists " + TABLE_NAME_RES_HISTORY + "(id int primary key, date text, nsortName text, spec text, price text)");
        String queryStr = "select  *  from " + TABLE_NAME_RES_HISTORY + " WHERE id=?";
        try {
            ContentValues value = new ContentValues();
            // The date is whatever text TimeUtils.getMD returns for the current time;
            // getResHistory sorts on this text, so ordering follows string comparison of that
            // format.
            value.put("date", TimeUtils.getMD(System.currentTimeMillis()));
            value.put("nsortName", jio.getNsortName());
            value.put("spec", jio.getSpec());
            value.put("price", jio.getPrice());
            // The id is part of the values, so an update rewrites it with the same value and an
            // insert sets the primary key.
            value.put("id", jio.getResourceId());
            Cursor cursor = db.rawQuery(queryStr, new String[]{String.valueOf(jio.getResourceId())});
            boolean exists;
            try {
                // Existence is decided before the cursor is closed; a null cursor counts as no
                // row, which leads to an insert.
                exists = cursor != null && cursor.getCount() > 0;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            if (exists) {
                // The update matches on the same resource id the existence query used, so exactly
                // the row just found is rewritten.
                db.update(TABLE_NAME_RES_HISTORY, value, "id=?", new String[]{jio.getResourceId()});
            } else {
                // SQLiteDatabase.insert reports a failure by returning -1 rather than throwing.
                // The return value is not read here, so a failed insert leaves no row and no
                // exception.
                db.insert(TABLE_NAME_RES_HISTORY, null, value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List getResHistory(SQLiteDatabase db) {
        List listHistory = null;
        // Descending text order on date with LIMIT 10 caps the result at ten rows. Rows with equal
        // dates have no defined order among themselves.
        String querySql = "select id, date, nsortName, spec, price from " + TABLE_NAME_RES_HISTORY + " order by date desc LIMIT 10";
        Cursor cursor = null;
        try {
            db.beginTransaction();
            try {
                cursor = db.rawQuery(querySql, null);
                if (cursor != null) {
                    listHistory = new ArrayList();
                    while (cursor.moveToNext()) {
                        // Each row rebuilds a ResourceInfoJio holding only these five values; the
                        // stored date goes into historyDate.
                        ResourceInfoJio res = new ResourceInfoJio();
                        res.setResourceId(cursor.getString(0));
                        res.setHistoryDate(cursor.getString(1));
                        res.setNsortName(cursor.getString(2));
                        res.setSpec(cursor.getString(3));
                        res.setPrice(cursor.getString(4));

                        listHistory.add(res);
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
            // The return sits after setTransactionSuccessful, and the finally block still ends the
            // transaction before the caller receives the list.
            return listHistory;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the current user's counters in a fixed order: 0 tobeconfirm, 1 tobebook, 2
     * buyer_trading_change, 3 seller_trading_change, 4 apply_friend, 5 agree_friend, 6
     * friends_msg. With no row for the user every entry stays 0, the same as a freshly initialised
     * row, so callers cannot tell the two apart.
     */
    public int[] getMsgCounts(SQLiteDatabase db) {
        int[] count = new int[7];
        try {
            db.beginTransaction();
            String queryStr = "select tobeconfirm, tobebook, buyer_trading_change, seller_trading_change, apply_friend, agree_friend, friends_msg from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                // Only the first matching row is read, which is enough because msgCountInit
                // inserts at most one row per loginId.
                if (cursor != null && cursor.moveToNext()) {
                    count[0] = cursor.getInt(0);
                    count[1] = cursor.getInt(1);
                    count[2] = cursor.getInt(2);
                    count[3] = cursor.getInt(3);
                    count[4] = cursor.getInt(4);
                    count[5] = cursor.getInt(5);
                    count[6] = cursor.getInt(6);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * Clearing resets friends_msg to 0; otherwise the value is increased inside a single UPDATE,
     * so no separate read is needed. Three non-clearing calls after a clear make index 6 of
     * getMsgCounts equal 3. With no row for the loginId the statement changes nothing and raises
     * no error. Within this class, only getMsgCounts reads this column.
     */
    public void updateMsgCount_friends_msg(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set friends_msg = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set friends_msg = friends_msg + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Same clear-or-increment pattern for tobeconfirm, which getMsgCounts returns at index 0 and
     * getMsgCounts_buyer_tobeconfirm reads on its own.
     */
    public void updateMsgCount_tobeconfirm(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set tobeconfirm = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set tobeconfirm = tobeconfirm + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Reads the tobeconfirm column, the one updateMsgCount_tobeconfirm changes and getMsgCounts
     * returns at index 0. Returns 0 when the user has no row.
     */
    public int getMsgCounts_buyer_tobeconfirm(SQLiteDatabase db) {
        int count = 0;
        try {
            db.beginTransaction();
            String queryStr = "select tobeconfirm from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Reads buyer_trading_change, changed by updateMsgCount_buyer_trading_change and returned by
     * getMsgCounts at index 2; 0 when no row exists.
     */
    public int getMsgCounts_buyer_trading_change(SQLiteDatabase db) {
        int count = 0;
        try {
            db.beginTransaction();
            String queryStr = "select buyer_trading_change from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Reads tobebook, changed by updateMsgCount_tobebook and returned by getMsgCounts at index 1;
     * 0 when no row exists.
     */
    public int getMsgCounts_tobebook(SQLiteDatabase db) {
        int count = 0;
        try {
            db.beginTransaction();
            String queryStr = "select tobebook from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Reads seller_trading_change, changed by updateMsgCount_seller_trading_change and returned by
     * getMsgCounts at index 3; 0 when no row exists.
     */
    public int getMsgCounts_seller_trading_change(SQLiteDatabase db) {
        int count = 0;
        try {
            db.beginTransaction();
            String queryStr = "select seller_trading_change from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Reads agree_friend, changed by updateMsgCount_agree_friend and returned by getMsgCounts at
     * index 5; 0 when no row exists.
     */
    public int getMsgCounts_agree_friend(SQLiteDatabase db) {
        int count = 0;
        try {
            db.beginTransaction();
            String queryStr = "select agree_friend from " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " WHERE loginId = ?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(queryStr, new String[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Clear-or-increment for tobebook (index 1 in getMsgCounts). It changes nothing until
     * msgCountInit has created the user's row.
     */
    public void updateMsgCount_tobebook(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set tobebook = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set tobebook = tobebook + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Clear-or-increment for buyer_trading_change (index 2). It runs as one statement, so an
     * increment cannot be lost between a read and a write.
     */
    public void updateMsgCount_buyer_trading_change(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set buyer_trading_change = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set buyer_trading_change = buyer_trading_change + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Clear-or-increment for seller_trading_change (index 3). Both branches use the same
     * String.valueOf loginId key that msgCountInit stored.
     */
    public void updateMsgCount_seller_trading_change(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set seller_trading_change = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set seller_trading_change = seller_trading_change + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Clear-or-increment for apply_friend (index 4). Within this class the column has no single
     * getter, so it is read only through getMsgCounts.
     */
    public void updateMsgCount_apply_friend(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set apply_friend = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set apply_friend = apply_friend + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }

    /**
     * Clear-or-increment for agree_friend (index 5), which getMsgCounts_agree_friend reads. A
     * clear on a missing row matches nothing and raises no error.
     */
    public void updateMsgCount_agree_friend(SQLiteDatabase db, boolean clear) {
        if (clear) {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set agree_friend = 0 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        } else {
            db.execSQL("update " + AppDataBaseHelper.TABLE_NAME_MSG_COUNT + " set agree_friend = agree_friend + 1 WHERE loginId = ?", new Object[]{String.valueOf(StatusUtils.getUserEntity().getLoginId())});
        }
    }
}
