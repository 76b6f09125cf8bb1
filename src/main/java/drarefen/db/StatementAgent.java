/*
 * Maps parameter type names to BaseStatement converters and sends each call to the right one. set
 * binds a WParam value into a PreparedStatement at a given index, and getSQLString renders the
 * value as SQL text, which QueryAgent uses for its logged SQL. The static map is created lazily by
 * init on the first call to add, set or getSQLString. add registers more types under lowercased
 * names.
 */
package drarefen.db;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import drarefen.db.statement.BaseStatement;
import drarefen.db.statement.DateStatement;
import drarefen.db.statement.DefaultNStatement;
import drarefen.db.statement.DoubleStatement;
import drarefen.db.statement.ETimestampStatement;
import drarefen.db.statement.FloatStatement;
import drarefen.db.statement.IntStatement;
import drarefen.db.statement.LLikeStringStatement;
import drarefen.db.statement.LPadStringStatement;
import drarefen.db.statement.LikeStringStatement;
import drarefen.db.statement.LongStatement;
import drarefen.db.statement.MseqStatement;
import drarefen.db.statement.NowStatement;
import drarefen.db.statement.OpStatement;
import drarefen.db.statement.PseqStatement;
import drarefen.db.statement.RLikeStringStatement;
import drarefen.db.statement.RPadStringStatement;
import drarefen.db.statement.RseqStatement;
import drarefen.db.statement.STimestampStatement;
import drarefen.db.statement.SeqStatement;
import drarefen.db.statement.ShortStatement;
import drarefen.db.statement.StringStatement;
import drarefen.db.statement.TimeStatement;
import drarefen.db.statement.TimestampStatement;
import drarefen.db.statement.TrimStringStatement;
import drarefen.db.statement.WseqStatement;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

/**
 * <br>
 * info: 查询参数动态设定
 */
public class StatementAgent {

    /**
     * statement对象的类型及代理对象<br>
     * 一个Java类是一种转换方法
     */
    protected static Map<String, BaseStatement> statements;


    /**
     * @return 返回参数集合
     */
    public static Map<String, BaseStatement> getStatements() {
        // The map is returned directly and is null until one of the other methods has run init.
        return statements;
    }

    /**
     * init
     */
    public static void init() {
        // Each call builds a new map, so entries put earlier through add are lost if init runs
        // again. "like" and "likestring", "rlike" and "rlikestring", and "llike" and "llikestring"
        // each map to separate instances of the same class.
        statements = new HashMap<String, BaseStatement>();
        statements.put("int", new IntStatement());
        statements.put("long", new LongStatement());
        statements.put("double", new DoubleStatement());
        statements.put("float", new FloatStatement());
        statements.put("short", new ShortStatement());
        statements.put("string", new StringStatement());
        statements.put("date", new DateStatement());
        statements.put("time", new TimeStatement());
        statements.put("timestamp", new TimestampStatement());
        statements.put("stimestamp", new STimestampStatement());
        statements.put("etimestamp", new ETimestampStatement());
        statements.put("seq", new SeqStatement());
        statements.put("wseq", new WseqStatement());
        statements.put("mseq", new MseqStatement());
        statements.put("rseq", new RseqStatement());
        statements.put("pseq", new PseqStatement());
        statements.put("op", new OpStatement());
        statements.put("now", new NowStatement());

        statements.put("likestring", new LikeStringStatement());
        statements.put("like", new LikeStringStatement());
        statements.put("rlikestring", new RLikeStringStatement());
        statements.put("llikestring", new LLikeStringStatement());
        statements.put("rlike", new RLikeStringStatement());
        statements.put("llike", new LLikeStringStatement());

        statements.put("rpadstring", new RPadStringStatement());
        statements.put("trimstring", new TrimStringStatement());
        statements.put("lpadstring", new LPadStringStatement());

        statements.put("defaultn", new DefaultNStatement());
    }

    /**
     * 加入自定义的参数类型
     *
     * @param name   名称
     * @param statem 参数
     */
    public static void add(String name, BaseStatement statem) {
        if (statements == null) {
            init();
        }
        // Names are lowercased here, but set and getSQLString look up getType() unchanged, so only
        // types written in lowercase find these entries.
        statements.put(StringUtils.lowerCase(name), statem);
    }

    /**
     * @param agent     agent
     * @param pstm      pstm
     * @param index     index
     * @param data      data
     * @param parameter parameter
     * @throws Exception exception
     */
    public static void set(DBAgent agent, PreparedStatement pstm, int index, WParam data, Parameter parameter)
            throws Exception {
        // Lazy setup, so binding works without an earlier call to init.
        if (statements == null) {
            init();
        }
        // An unknown type binds nothing and raises no error, leaving that JDBC index unset.
        if (statements.containsKey(parameter.getType())) {
            statements.get(parameter.getType()).add(agent, pstm, index, data, parameter);
        }

    }

    /**
     * @param dskey     dskey
     * @param data      data
     * @param parameter parameter
     * @return String
     * @throws Exception exception
     */
    public static String getSQLString(String dskey, WParam data, Parameter parameter) throws Exception {
        if (statements == null) {
            init();
        }
        String sql = "";

        // An unknown type renders as "", so parser in QueryAgent replaces the marker with empty
        // text.
        if (statements.containsKey(parameter.getType())) {
            return statements.get(parameter.getType()).getSQLString(dskey, data, parameter);
        }

        return sql;
    }

}
