package drarefen.db;

/**
 * <br>
 * info: 翻译字符串，需要另行处理
 */
public class ResManager {


    /**
     * 翻译字符串
     *
     * @param key 值
     * @return 返回的值
     */
    public static String get(String key) {
        return key;
    }
}
