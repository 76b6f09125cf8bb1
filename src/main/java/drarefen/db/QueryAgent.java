/*
 * Runs SELECT statements and returns each row as a WParam. The SQL is found by DAO key through
 * DaoLoader, or passed in directly. Every overload ends in one of two queryListByDirect methods.
 * The DAO path expands dynamic "@column" markers in the SQL and binds the "?" and "@" parameters
 * in the order they appear. It then runs a scrollable statement, records the total row count when
 * size > 0, and moves the cursor to start. BaseQueryAgent.instance(dskey) reads the rows. Any
 * exception is logged and an empty list is returned. A connection taken from DBLoader is closed
 * afterwards, while a connection supplied through a DBAgent stays open.
 */
package drarefen.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import drarefen.log.LogUtil;
import drarefen.sys.ThreadCenter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

/**
 * <br>
 * info: 封装的数据库查询ORM方法，输出
 */
public class QueryAgent {


    /**
     * 关键字 查询总记录数
     */
    public final static String KEY_TOTAL_RECORD = "query_agent_total_record";


    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param daoKey  daokey
     * @param pm      orm.equals.parameter
     * @param start   起始位置
     * @param size    截取的记录条数
     * @param orderBy 排序
     * @return 返回的数据
     */
    public static List<WParam> queryList(String daoKey, WParam pm, int start, int size, String orderBy) {
        // A null agent is passed down, so the connection comes from the "default" data source and
        // is closed after the query.
        return queryListByDirect("default", daoKey, pm, start, size, orderBy);
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @param start  起始位置
     * @param size   截取的记录条数
     * @return 返回的数据
     */
    public static List<WParam> queryList(String daoKey, WParam pm, int start, int size) {
        return queryListByDirect("default", daoKey, pm, start, size, "");
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的数据
     */
    public static List<WParam> queryList(String daoKey, WParam pm) {
        // start 0 and size 0 read every row and skip the total-record count, which is only stored
        // when size > 0.
        return queryListByDirect("default", daoKey, pm, 0, 0, "");
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param dskey   dskey
     * @param daoKey  daokey
     * @param pm      orm.equals.parameter
     * @param start   起始位置
     * @param size    截取的记录条数
     * @param orderBy 排序
     * @return 返回的数据
     */
    public static List<WParam> queryList(String dskey, String daoKey, WParam pm, int start, int size, String orderBy) {
        return queryListByDirect(dskey, daoKey, pm, start, size, orderBy);
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param dskey  dskey
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @param start  起始位置
     * @param size   截取的记录条数
     * @return 返回的数据
     */
    public static List<WParam> queryList(String dskey, String daoKey, WParam pm, int start, int size) {
        return queryListByDirect(dskey, daoKey, pm, start, size, "");
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param dskey  dskey
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的数据
     */
    public static List<WParam> queryList(String dskey, String daoKey, WParam pm) {
        return queryListByDirect(dskey, daoKey, pm, 0, 0, "");
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param agent  agent
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的数据
     */
    public static List<WParam> queryList(DBAgent agent, String daoKey, WParam pm) {
        // With a non-null agent its connection is used and left open; "default" then only selects
        // the BaseQueryAgent that reads the rows.
        return queryListByDirect("default", agent, daoKey, pm, 0, 0, "");
    }

    /**
     * 返回第一个wparam
     *
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的sql中的第一个值
     */
    public static WParam query(String daoKey, WParam pm) {
        // size 1 makes fetch stop after the first row. Because size > 0, the total row count is
        // still written into pm under KEY_TOTAL_RECORD.
        List<WParam> list = queryListByDirect("default", daoKey, pm, 0, 1, "");
        if (list.size() > 0) {
            return list.get(0);
        }

        // null is returned both when no row matches and when the query failed, because failures
        // also produce an empty list.
        return null;
    }


    /**
     * 返回第一个wparam
     *
     * @param agent  agent
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的sql中的第一个值
     */
    public static WParam query(DBAgent agent, String daoKey, WParam pm) {
        List<WParam> list = queryListByDirect("default", agent, daoKey, pm, 0, 1, "");
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 读入sql查询出的结果集
     *
     * @param agent agent
     * @param sql   直接输入sql
     * @return 返回一个
     */
    public static WParam query(DBAgent agent, String sql) {
        // The raw SQL is prepared as given, with no parameters bound. All rows are read, and only
        // the first is kept.
        List<WParam> list = queryListByDirect("default", agent, sql);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 返回第一个wparam
     *
     * @param dskey  dskey
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的sql中的第一个值
     */
    public static WParam query(String dskey, String daoKey, WParam pm) {
        List<WParam> list = queryListByDirect(dskey, daoKey, pm, 0, 1, "");
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 读入daokey对应的sql语句，执行后由orm映射到WParam出来的cop对象中
     *
     * @param dskey  dskey
     * @param agent  agent
     * @param daoKey daokey
     * @param pm     orm.equals.parameter
     * @return 返回的数据
     */
    public static WParam query(String dskey, DBAgent agent, String daoKey, WParam pm) {

        List<WParam> list = queryListByDirect(dskey, agent, daoKey, pm, 0, 1, "");
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 读入sql查询出的结果集
     *
     * @param dskey dskey
     * @param agent agent
     * @param sql   直接输入sql
     * @return 返回一个
     */
    public static WParam query(String dskey, DBAgent agent, String sql) {
        List<WParam> list = queryListByDirect(dskey, agent, sql);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 直接读入sql查询的结果集，其他功能同上
     *
     * @param dskey   dskey
     * @param daoKey  daokey
     * @param pm      orm.equals.parameter
     * @param start   起始位置
     * @param size    取出的记录条数
     * @param orderBy 排序
     * @return 返回的数据
     */
    public static List<WParam> queryListByDirect(String dskey, String daoKey, WParam pm, int start, int size, String orderBy) {
        // A null agent makes the DAO path open its own connection from DBLoader for dskey and
        // close it in finally.
        return queryListByDirect(dskey, null, daoKey, pm, start, size, orderBy);
    }


    /**
     * 直接读入sql查询的结果集，其他功能同上
     *
     * @param dskey   dskey
     * @param agent   数据库链接池
     * @param daoKey  dao的key值
     * @param pm      查询参数
     * @param start   起始的位置
     * @param size    长度
     * @param orderBy 排序
     * @return 返回的数据
     */
    public static List<WParam> queryListByDirect(String dskey, DBAgent agent, String daoKey, WParam pm, int start, int size, String orderBy) {
        // 取出查询的SQL语句
        DaoBean bean = DaoLoader.loadDao(daoKey);
        // An unknown DAO key returns an empty list without logging.
        if (bean == null) {
            return new ArrayList<>();
        }
        // A bean with no SQL is reported to the "sql" log and to stdout, and the result is an
        // empty list.
        if (bean.getSqlList() == null || bean.getSqlList().size() == 0) {
            LogUtil.write("sql", "no sql daoKey:" + daoKey);
            System.out.println("no sql daoKey:" + daoKey);
            return new ArrayList<>();
        }
        return queryListByDirect(dskey, agent, bean, pm, start, size, orderBy);
    }

    /**
     * 直接读入sql查询的结果集，其他功能同上
     *
     * @param dskey   dskey
     * @param agent   数据库链接池
     * @param bean    daobean
     * @param pm      查询的参数
     * @param start   起始的位置
     * @param size    长度
     * @param orderBy 排序
     * @return 返回的结果集
     */
    public static List<WParam> queryListByDirect(String dskey, DBAgent agent, DaoBean bean, WParam pm, int start, int size, String orderBy) {
        // 注入参数
        bean.setParam(pm);
        List<WParam> dataList = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // sql is the text that gets prepared. Plain dynamic markers in it become "?". sql2 keeps
        // those "@column" markers so the binding walk can find where they sit. showSQL is sql2
        // with values pasted in, used only for logging.
        String sql = "";
        String sql2 = "";
        String showSQL = "";
        boolean debug = false;
        try {
            // 参数为空时新建
            if (pm == null) {
                // With a fresh WParam, the later pm.get and pm.addParameter calls work when the
                // caller passed null, including storing the total count.
                pm = new WParam();
            }
            sql = bean.getSql(pm, orderBy);
            if (agent != null) {
                connection = agent.getConnection();
            } else {
                connection = DBLoader.getDataSource(dskey).getConnection();
            }

            sql2 = sql;
            // debug is read once, so all the prints in this call follow the same setting.
            if (ThreadCenter.getDebug()) {
                debug = true;
                System.out.println("id:" + bean.getKey());
                System.out.println("sql:" + sql);
                if (pm != null) {
                    System.out.println("pm:" + pm.toString());
                }
            }

            // 处理dynamic列表
            List<Parameter> dynamicList = bean.getDynamicList();
            for (Parameter parameter : dynamicList) {
                // 使用InString  将数组拼入参数
                if (StringUtils.equalsIgnoreCase(parameter.getType(), "InString")) {
                    // Example: pm holds {"a", "o'b"} under the column. Each "@column" becomes
                    // ('a','o''b'): quotes are doubled and null entries are skipped. An empty
                    // array gives "()". The value must be stored as a String[] for the cast to
                    // work.
                    if (sql.contains("@" + parameter.column)) {
                        String[] vs = (String[]) pm.get(parameter.column);
                        String hString = "";
                        for (String hc : vs) {
                            // 单引号转义，防止注入
                            if (hc != null)
                                hString += ",'" + hc.replace("'", "''") + "'";
                        }
                        if (hString.length() > 0) {
                            hString = hString.substring(1);
                        }

                        // quoteReplacement keeps $ and \ in the values literal. The column name
                        // itself is used as a regex pattern by replaceAll.
                        sql = sql.replaceAll("@" + parameter.column, Matcher.quoteReplacement("(" + hString + ")"));
                        // The same text goes into sql2, so these markers no longer take part in
                        // binding; their values are inline text, not bound parameters.
                        sql2 = sql2.replaceAll("@" + parameter.column, Matcher.quoteReplacement("(" + hString + ")"));
                    }
                }
                // 字符串插入
                else if (StringUtils.equalsIgnoreCase(parameter.getType(), "ReplaceString")) {
                    if (sql.contains("@" + parameter.column)) {
                        // ReplaceString pastes the String value into both texts as it is, so it
                        // also drops out of binding.
                        String vs = (String) pm.get(parameter.column);
                        sql = sql.replaceAll("@" + parameter.column, Matcher.quoteReplacement(vs));
                        sql2 = sql2.replaceAll("@" + parameter.column, Matcher.quoteReplacement(vs));
                    }
                } else {
                    if (sql.contains("@" + parameter.column)) {
                        // Only sql gets "?". sql2 keeps "@column" so the walk below can order this
                        // parameter against the static "?" markers.
                        sql = sql.replaceAll("@" + parameter.column, "?");
                    }
                }
            }

            showSQL = sql2;
            // A scroll-insensitive result set is needed for the rs.last, rs.absolute and
            // rs.previous calls below.
            pstm = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // index is the 1-based JDBC parameter position. pos is where scanning of sql2 resumes,
            // pidx is the next entry of getParamList, and ppos and dpos are the next "?" and "@"
            // in sql2.
            int index = 1;
            int pos = 0;
            int pidx = 0;
            int ppos = sql2.indexOf("?", pos);
            int dpos = sql2.indexOf("@", pos);
            List<Parameter> plist = bean.getParamList();
            Parameter parameter;

            // 按出现顺序依次设定?参数与@动态参数
            if (ppos >= 0 && dpos >= 0) {
                do {
                    // 如果动态值靠前
                    if (ppos >= dpos) {
                        parameter = null;
                        // The loop picks the dynamic parameter whose "@column" occurs first from
                        // pos on, keeping the smallest position found. A match at position 0 is
                        // not counted because of the > 0 test.
                        int min = 1000000;
                        for (Parameter p : dynamicList) {
                            if (sql2.indexOf("@" + p.getColumn(), pos) > 0 && sql2.indexOf("@" + p.getColumn(), pos) < min) {
                                parameter = p;
                                min = sql2.indexOf("@" + p.getColumn(), pos);
                            }

                        }
                        // 没找到@符合的
                        if (parameter == null) {
                            break;
                        }
                        // set binds the value through the converter for its type. parser2 writes
                        // the same value into showSQL in place of the marker.
                        StatementAgent.set(null, pstm, index, pm, parameter);
                        showSQL = parser2(dskey, showSQL, parameter, pm);
                        if (debug) {
                            System.out.println("index:" + index + ":" + parameter.getColumn());
                        }
                        index++;
                        // pos moves just past the "@" that was used, and both next positions are
                        // found again below.
                        pos = dpos + 1;
                    } else {
                        // When "?" markers outnumber the static parameters, the merge walk stops.
                        if (pidx >= plist.size()) {
                            break;
                        }
                        StatementAgent.set(null, pstm, index, pm, plist.get(pidx));
                        showSQL = parser(dskey, showSQL, plist.get(pidx), pm);
                        if (debug) {
                            System.out.println("index:" + index + ":" + plist.get(pidx).getColumn());
                        }
                        index++;
                        pidx++;
                        pos = ppos + 1;
                    }
                    ppos = sql2.indexOf("?", pos);
                    dpos = sql2.indexOf("@", pos);
                } while (ppos >= 0 && dpos >= 0);
            }

            // 加入剩余的?参数

            while (ppos >= 0 && pidx < plist.size()) {
                // Once no "@" lies before the next "?", or the merge loop was skipped, the
                // remaining "?" markers take the rest of plist in order.
                StatementAgent.set(null, pstm, index, pm, plist.get(pidx));
                try {
                    // An error while building the log text is printed and does not stop the query.
                    showSQL = parser(dskey, showSQL, plist.get(pidx), pm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (debug) {
                    System.out.println("index:" + index + ":" + plist.get(pidx).getColumn());
                }
                index++;
                pidx++;
                pos = ppos + 1;
                ppos = sql2.indexOf("?", pos);
            }
            // 加入剩余的@动态参数
            while (dpos >= 0) {
                // This binds the "@" markers that remain after the "?" markers run out, in the
                // order they appear.
                parameter = null;
                int min = 1000000;
                for (Parameter p : dynamicList) {
                    if (sql2.indexOf("@" + p.getColumn(), pos) > 0 && sql2.indexOf("@" + p.getColumn(), pos) < min) {
                        parameter = p;
                        min = sql2.indexOf("@" + p.getColumn(), pos);
                    }

                }
                // 没找到@符合的
                if (parameter == null) {
                    break;
                }
                StatementAgent.set(null, pstm, index, pm, parameter);
                showSQL = parser2(dskey, showSQL, parameter, pm);
                if (debug) {
                    System.out.println("index:" + index + ":" + parameter.getColumn());
                }
                index++;
                pos = dpos + 1;
                dpos = sql2.indexOf("@", pos);
            }

            //处理查询CONList中的字段
            List<Parameter> conParamers = bean.getConList();
            // Con-list parameters come after all positional ones. Each non-empty value takes the
            // next index, and empty values bind nothing.
            for (Parameter p : conParamers) {
                if (StringUtils.isEmpty(pm.getString(p.getColumn()))) {
                    continue;
                }
                StatementAgent.set(null, pstm, index, pm, p);
                showSQL = parser(dskey, showSQL, p, pm);
                if (debug) {
                    System.out.println("index:" + index + ":" + p.getColumn());
                }
                index++;
            }

            rs = pstm.executeQuery();
            // Only when size > 0, the total is read from the last row's number. With 57 rows, 57
            // is stored under KEY_TOTAL_RECORD; an empty result gives 0.
            if (size > 0) {
                // 记录总记录数
                rs.last();
                pm.addParameter(QueryAgent.KEY_TOTAL_RECORD, rs.getRow());
            }

            // 将指针拨到要求的位置
            rs.absolute(start + 1);
            // absolute(start + 1) followed by previous leaves the cursor just before row start +
            // 1, so fetch's first next() reads it. With start 20, the 21st row comes back first,
            // which makes start a 0-based offset.
            rs.previous();
            // The fetch strategy is chosen by dskey. It appends rows to dataList and stops after
            // size rows when size > 0.
            BaseQueryAgent qagent = BaseQueryAgent.instance(dskey);
            qagent.fetch(dataList, rs, size);


            if (debug) {
                LogUtil.write("sql", sql2);
                System.out.println("sql2:" + sql2);
                System.out.println("showSQL:" + showSQL);
                if (pm != null) {
                    // In debug mode the final showSQL is stored in pm under "now_sql" so the
                    // caller can read it.
                    pm.addParameter("now_sql", showSQL);
                }
            }
        } catch (SQLException ex) {
            if (debug) {
                System.out.println("error sql2:" + sql2);
                System.out.println("error showSQL:" + showSQL);
                if (pm != null) {
                    pm.addParameter("error now_sql", showSQL);
                }
            }
            LogUtil.write("sys", "sql:" + sql);
            LogUtil.write("sys", "sql2:" + sql2);
            LogUtil.write("sys", "showSQL:" + showSQL);
            LogUtil.write("sys", ex);
            ex.printStackTrace();
            // A SQL failure logs all three texts and returns an empty list, which callers cannot
            // tell apart from a query that found no rows.
            return new ArrayList<>();
        } catch (Exception ex) {
            LogUtil.write("sys", sql);
            LogUtil.write("sys", ex);
            ex.printStackTrace();
            return new ArrayList<>();
        } finally {
            // The result set and statement are closed only while the connection is non-null and
            // still open. The connection itself is closed only when it came from DBLoader, that is
            // when agent is null.
            try {
                //关闭结果集
                try {
                    if (connection != null && !connection.isClosed()) {
                        rs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //关闭Statement
                try {
                    if (connection != null && !connection.isClosed()) {
                        pstm.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (agent == null) {

                    //关闭连接
                    if (connection != null && !connection.isClosed()) {
                        connection.close();
                    }
                }
            } catch (Exception e) {
                LogUtil.write("sys", e);
                e.printStackTrace();
            }
        }
        return dataList;
    }


    /**
     * @param dskey     dskey
     * @param sql       sql
     * @param parameter 参数
     * @return 处理sql参数
     */
    public static String parser(String dskey, String sql, Parameter parameter, WParam pm) throws Exception {
        // The first "?" in showSQL is replaced with the value's SQL text. Calls come in binding
        // order, so each "?" gets its own value.
        return sql.replaceFirst("\\?", Matcher.quoteReplacement(StatementAgent.getSQLString(dskey, pm, parameter)));
    }

    /**
     * @param dskey     dskey
     * @param sql       sql
     * @param parameter 参数
     * @return 处理sql参数
     */
    public static String parser2(String dskey, String sql, Parameter parameter, WParam pm) throws Exception {
        // The first "@column" occurrence is replaced. The column name is used as a regex pattern
        // and the value is quoted with quoteReplacement.
        return sql.replaceFirst("@" + parameter.getColumn(), Matcher.quoteReplacement(StatementAgent.getSQLString(dskey, pm, parameter)));
    }


    /**
     * 直接读入sql查询的结果集
     *
     * @param dskey dskey
     * @param agent agent
     * @return 返回的结果集
     */
    public static List<WParam> queryListByDirect(String dskey, DBAgent agent, String sql) {
        // start 0 and size 0 read all rows with no total-count step.
        return queryListByDirect(dskey, agent, sql, 0, 0);
    }

    /**
     * 直接单一查询,使用连接池
     *
     * @param dskey dskey
     * @param agent agent
     * @param sql   sql
     * @return Param
     */
    public static WParam queryByDirect(String dskey, DBAgent agent, String sql) {
        // size 1 makes fetch stop after the first row. The SQL has no parameter map, so no total
        // is recorded.
        List<WParam> list = queryListByDirect(dskey, agent, sql, 0, 1);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 直接读入sql查询的结果集，其他功能同上
     *
     * @param dskey dskey
     * @param agent agent
     * @param sql   直接输入sql，注意防止sql注入
     * @param start 起始位置
     * @param size  大小
     * @return 返回的结果集
     */

    public static List<WParam> queryListByDirect(String dskey, DBAgent agent, String sql, int start, int size) {
        // This follows the same steps as the DAO path, but the SQL is prepared as it is, no
        // parameters are bound and no total count is recorded.
        List<WParam> dataList = new ArrayList<>();

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            if (agent != null) {
                connection = agent.getConnection();
            } else {
                // An empty dskey falls back to "default" only when there is no agent; with an
                // agent, dskey reaches BaseQueryAgent.instance unchanged.
                if (StringUtils.isEmpty(dskey)) {
                    dskey = "default";
                }
                connection = DBLoader.getDataSource(dskey).getConnection();
            }

            pstm = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            if (ThreadCenter.getDebug()) {
                LogUtil.write("sql", sql);
                System.out.println("sql:" + sql);
            }
            rs = pstm.executeQuery();
            // 将指针拨到要求的位置
            rs.absolute(start + 1);
            // The cursor is positioned the same way as in the DAO path: the first row read is row
            // start + 1.
            rs.previous();
            BaseQueryAgent qagent = BaseQueryAgent.instance(dskey);
            qagent.fetch(dataList, rs, size);

        } catch (SQLException ex) {
            LogUtil.write("sys", sql);
            LogUtil.write("sys", ex);
            ex.printStackTrace();
            // Any failure is logged with the SQL and gives an empty list.
            return new ArrayList<>();
        } catch (Exception ex) {
            LogUtil.write("sys", sql);
            LogUtil.write("sys", ex);
            ex.printStackTrace();
            return new ArrayList<>();
        } finally {
            try {
                //关闭结果集
                try {
                    if (connection != null && !connection.isClosed()) {
                        rs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //关闭Statement
                try {
                    if (connection != null && !connection.isClosed()) {
                        pstm.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a connection opened here from DBLoader is closed; an agent's connection
                // stays open for its owner.
                if (agent == null) {

                    //关闭连接
                    if (connection != null && !connection.isClosed()) {
                        connection.close();
                    }
                }
            } catch (Exception e) {
                LogUtil.write("sys", e);
                e.printStackTrace();
            }
        }
        return dataList;
    }

}
