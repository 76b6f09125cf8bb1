/*
 * Reads table and column metadata over JDBC and writes two kinds of output from it. make lists the
 * tables of one connection, records each table's columns and primary keys in the shared static
 * schemaInfo, and builds one XML document with a select-by-key, an insert and an update dao entry
 * per table, stored beside service_jdbc.xml or at a given target. genMSSQL and genPostgreSQL read
 * schemaInfo and write CREATE TABLE scripts, so make must run first in the same process. main runs
 * make for a fixed list of table names and then genMSSQL.
 */
package drarefen.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import drarefen.util.FileUtil;
import drarefen.util.XMLUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DaoGenerator {
	
	/**
	 * Replaced with a new SchemaInfo at each make call and filled table by table. The two gen
	 * methods read whatever the last make left, including tables whose dao generation failed part
	 * way.
	 */
	public static SchemaInfo schemaInfo;
	
	/**
	 * Writes one CREATE TABLE per table in schemaInfo into mssql_<connectId>.sql beside
	 * service_jdbc.xml, found through the system class loader. Each column's type string picks its
	 * SQL Server type, and a table with keys gets a PRIMARY KEY constraint after its columns. The
	 * script is built in memory and written once at the end, so a failure leaves no file.
	 */
	public static void genMSSQL(String connectId) throws Exception{
		String path = FileUtils.toFile(ClassLoader.getSystemResource("service_jdbc.xml")).getParentFile().getAbsolutePath() + File.separator + "mssql_" + connectId + ".sql";
		StringBuffer sb = new StringBuffer();
		Object[] it = schemaInfo.tables.keySet().toArray();
		for(int i=0;i<it.length;i++){
			TableInfo tableInfo = schemaInfo.tables.get((String)it[i]);
			sb.append("CREATE TABLE [dbo].[").append(tableInfo.name).append("] (").append("\r\n");
			for(int j=0;j<tableInfo.columnsList.size();j++){
				// Type names are compared ignoring case: int and long both become int, string
				// becomes nvarchar of the column's size, clob becomes ntext, date becomes datetime
				// and double becomes numeric(precision,scale). The two text types also carry a
				// fixed collation. For example, a nullable string column NAME of size 20 gives
				// [NAME] nvarchar(20) COLLATE ... NULL.
				if(StringUtils.equalsIgnoreCase("int", tableInfo.columnsList.get(j).type) || StringUtils.equalsIgnoreCase("long", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append("[").append(tableInfo.columnsList.get(j).name).append("] int ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("string", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append("[").append(tableInfo.columnsList.get(j).name).append("] nvarchar(").append(tableInfo.columnsList.get(j).size).append(") COLLATE Chinese_Taiwan_Stroke_CI_AS ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("clob", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append("[").append(tableInfo.columnsList.get(j).name).append("] ntext COLLATE Chinese_Taiwan_Stroke_CI_AS ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("date", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append("[").append(tableInfo.columnsList.get(j).name).append("] datetime ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("double", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append("[").append(tableInfo.columnsList.get(j).name).append("] numeric(").append(tableInfo.columnsList.get(j).precision).append(",").append(tableInfo.columnsList.get(j).scale).append(")").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else{
					// Any other type name, such as blob, stops generation with an exception that
					// has no message, and nothing is written for any table.
					throw new Exception();
				}
				
				// When a key constraint follows, every column line needs a trailing comma. Without
				// one, only the last column goes without it: for columns A and B and no key, this
				// gives A, then B alone.
				if(tableInfo.pks.size()>0){
					sb.append(",");
				}
				else{
					if(j!=tableInfo.columnsList.size()-1)
						sb.append(",");
				}
				sb.append("\r\n");
			}
			if(tableInfo.pks.size()>0){
				sb.append("\t").append("CONSTRAINT [PK_").append(tableInfo.name).append("_01234567] PRIMARY KEY (");
				// Takes the column names from the map's keys and the bracketed names from the
				// ColumnInfo values, so each key must by now hold the ColumnInfo that make stored
				// for it rather than the null placeholder.
				Object[] pkObj = tableInfo.pks.keySet().toArray();
				for(int j=0;j<pkObj.length;j++){
					String c = (String)pkObj[j];
					ColumnInfo columnInfo = tableInfo.pks.get(c);
					if(j==0)
						sb.append("[").append(columnInfo.name).append("]");
					else
						sb.append(",[").append(columnInfo.name).append("]");
				}
				sb.append(")");
			}
			// Closes the column list, places the table on the PRIMARY filegroup and ends the batch
			// with GO, so each table is its own batch.
			sb.append(")").append("\r\n");
			sb.append("ON [PRIMARY]").append("\r\n");
			sb.append("GO").append("\r\n");
		}
		FileUtil.write(sb.toString(), path);
	}
	
	/**
	 * Same walk as genMSSQL but for PostgreSQL. It writes postgresql_<connectId>.sql beside
	 * service_jdbc.xml, quotes the table name but not column names, and ends each statement with a
	 * semicolon instead of a GO batch.
	 */
	public static void genPostgreSQL(String connectId) throws Exception{
		String path = FileUtils.toFile(ClassLoader.getSystemResource("service_jdbc.xml")).getParentFile().getAbsolutePath() + File.separator + "postgresql_" + connectId + ".sql";
		StringBuffer sb = new StringBuffer();
		Object[] it = schemaInfo.tables.keySet().toArray();
		for(int i=0;i<it.length;i++){
			TableInfo tableInfo = schemaInfo.tables.get((String)it[i]);
			sb.append("CREATE TABLE \"").append(tableInfo.name).append("\" (").append("\r\n");
			for(int j=0;j<tableInfo.columnsList.size();j++){
				// Besides int and long, int4 also maps to integer. string becomes character
				// varying(size), clob becomes text, date becomes timestamp without time zone and
				// double becomes numeric(precision,scale).
				if(StringUtils.equalsIgnoreCase("int4", tableInfo.columnsList.get(j).type) || StringUtils.equalsIgnoreCase("int", tableInfo.columnsList.get(j).type) || StringUtils.equalsIgnoreCase("long", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append(tableInfo.columnsList.get(j).name).append(" integer ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("string", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append(tableInfo.columnsList.get(j).name).append(" character varying(").append(tableInfo.columnsList.get(j).size).append(") ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("clob", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append(tableInfo.columnsList.get(j).name).append(" text ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("date", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append(tableInfo.columnsList.get(j).name).append(" timestamp without time zone ").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else if(StringUtils.equalsIgnoreCase("double", tableInfo.columnsList.get(j).type)){
					sb.append("\t").append(tableInfo.columnsList.get(j).name).append(" numeric(").append(tableInfo.columnsList.get(j).precision).append(",").append(tableInfo.columnsList.get(j).scale).append(")").append((tableInfo.columnsList.get(j).canNull==false)?"NOT NULL":"NULL");
				}
				else{
					// An unknown type name aborts the whole script, as in genMSSQL.
					throw new Exception();
				}
				
				if(tableInfo.pks.size()>0){
					sb.append(",");
				}
				else{
					if(j!=tableInfo.columnsList.size()-1)
						sb.append(",");
				}
				sb.append("\r\n");
			}
			if(tableInfo.pks.size()>0){
				// The constraint is named PK_ followed by the table name and lists the key columns
				// unquoted, in the order of the key map.
				sb.append("\t").append("CONSTRAINT \"PK_").append(tableInfo.name).append("\" PRIMARY KEY (");
				Object[] pkObj = tableInfo.pks.keySet().toArray();
				for(int j=0;j<pkObj.length;j++){
					String c = (String)pkObj[j];
					ColumnInfo columnInfo = tableInfo.pks.get(c);
					if(j==0)
						sb.append("").append(columnInfo.name);
					else
						sb.append(",").append(columnInfo.name);
				}
				sb.append(")");
			}
			sb.append(")").append(";").append("\r\n");
		}
		FileUtil.write(sb.toString(), path);
	}
	
	
	
	/**
	 * Convenience entry that packs its arguments into a GeneratorBean. Style, sequence type,
	 * sequence format and update-ignore settings are not set here, so they keep whatever the bean
	 * starts with.
	 */
	public static void make(String connectId, String seqKey, Map<String, String> excludeSeqs, Map<String, String> includes, Map<String, String> excludes, Map<String, String> defaultTypes, String target){
		GeneratorBean bean = new GeneratorBean();
		bean.setConnectId(connectId);
		bean.setSeqKey(seqKey);
		bean.setExcludeSeqs(excludeSeqs);
		bean.setIncludes(includes);
		bean.setExcludes(excludes);
		bean.setDefaultTypes(defaultTypes);
		bean.setTarget(target);
		make(bean);
	}
	
    /**
     * Connects with the bean's connection id and walks the listed tables. For each table it reads
     * keys and columns, records them in schemaInfo and appends dao entries to one XML document,
     * which is stored at the end. Failures are printed rather than thrown: a failure inside one
     * table skips the rest of that table only, while a failure outside the table loop ends the run
     * before the XML is stored.
     */
    public static void make(GeneratorBean bean){
    	// Later lookups call containsKey on the default types, so a missing map is replaced with
    	// an empty one.
    	if(bean.getDefaultTypes()==null){
    		bean.setDefaultTypes(new TreeMap<String,String>());
    	}
    	
    	Map<String,String> dmap = new TreeMap<String, String>();
    	try{
    		DBConnection.init();
    		Connection conn = null;
    		// An empty or null connection id falls back to the connection named default.
    		if(StringUtils.isEmpty(bean.getConnectId()))
    			bean.setConnectId("default");
    		
    		conn = DBConnection.getConnection(bean.getConnectId());
			DatabaseMetaData dmd = conn.getMetaData();
			String[] tableTypes = { "TABLE" };
			
			ResultSet rsTables = null;
			// The schema filter depends on the database: any schema on PostgreSQL and on
			// unrecognised databases, dbo on SQL Server, and on Oracle the schema named by the
			// connection's username property. PostgreSQL passes null as the table pattern and the
			// others pass %, and both match every name.
			if(DBConnection.isPostgreSQL(bean.getConnectId())){
				rsTables = dmd.getTables(null, null, null, tableTypes);
			}
			else if(DBConnection.isMssql(bean.getConnectId())){
				rsTables = dmd.getTables(null, "dbo", "%", tableTypes);
			}
			else if(DBConnection.isOracle(bean.getConnectId())){
				rsTables = dmd.getTables(null, DBConnection.getProperty(bean.getConnectId(), "username"), "%", tableTypes);
			}
			else{
				rsTables = dmd.getTables(null, null, "%", tableTypes);
			}
			
			// Defaults to dao_<connectId>.xml in the directory of service_jdbc.xml as seen by this
			// class's loader. A non-empty target replaces the whole path.
			String path = FileUtils.toFile(DaoGenerator.class.getClassLoader().getResource("service_jdbc.xml")).getParentFile().getAbsolutePath()+File.separator+"dao_" + bean.getConnectId() + ".xml";
			if(StringUtils.isNotEmpty(bean.getTarget())){
				path = bean.getTarget();
			}
			
			Document doc = XMLUtil.createDocumentFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
														"<root></root>");
			
			System.out.println("dao path :" + path);
			
			// A fresh schema per run, so tables from an earlier make do not carry over to the gen
			// methods.
			schemaInfo = new SchemaInfo();
	    	
			while(rsTables.next()){
				// Each table runs in its own try. A failure is printed and the next table is read,
				// but entries already appended for the failed table stay in the document and the
				// table stays in schemaInfo.
				try{
					// An includes map, when given, decides alone which tables are read, and the
					// excludes map is then ignored. Matching uses the exact table name as the
					// driver reports it. With neither map, every listed table is processed.
					if(bean.getIncludes()!=null){
						if(bean.getIncludes().containsKey(rsTables.getString("TABLE_NAME"))==false)
							continue;
					}
					else if(bean.getExcludes()!=null){
						if(bean.getExcludes().containsKey(rsTables.getString("TABLE_NAME"))==true)
							continue;
					}
					
					TableInfo tableInfo = schemaInfo.addTable(rsTables.getString("TABLE_NAME"));
					// Prints each processed table as a tmap.put line, the same form main uses to
					// build its table list.
					System.out.println("tmap.put(\"" + tableInfo.name + "\", \"" + tableInfo.name + "\");");
					
					DatabaseMetaData meta = conn.getMetaData();
					ResultSet rs = null;
					// Key lookup uses the same schema choice as the table listing.
					if(DBConnection.isPostgreSQL(bean.getConnectId())){
						rs = meta.getPrimaryKeys("","",rsTables.getString("TABLE_NAME"));
					}
					else if(DBConnection.isMssql(bean.getConnectId())){
						rs = meta.getPrimaryKeys("","dbo",rsTables.getString("TABLE_NAME"));
					}
					else if(DBConnection.isOracle(bean.getConnectId())){
						rs = meta.getPrimaryKeys("",DBConnection.getProperty(bean.getConnectId(), "username"),rsTables.getString("TABLE_NAME"));
					}
					else{
						rs = meta.getPrimaryKeys("","",rsTables.getString("TABLE_NAME"));
					}
				    // Keys are first stored with null values and filled with their ColumnInfo once
				    // the columns are read. A column name seen twice is kept once.
				    while(rs.next()){
				    	String columnName = rs.getString("COLUMN_NAME");
				    	if(tableInfo.pks.containsKey(columnName)==false)
				    		tableInfo.pks.put(columnName, null);
				    }
					rs.close();
					
					// The condition 1=0 returns no rows, so the query serves only to obtain column
					// metadata. On PostgreSQL the table name is quoted so its case is kept as
					// listed.
					String sql = "";
					if(DBConnection.isPostgreSQL(bean.getConnectId())){
						sql = "select * from \"" + rsTables.getString("TABLE_NAME") + "\" where 1=0";
					}
					else{
						sql = "select * from " + rsTables.getString("TABLE_NAME") + " where 1=0";
					}
					PreparedStatement pstm = conn.prepareStatement(sql);  
					rs = pstm.executeQuery();
					ResultSetMetaData mrs = rs.getMetaData();
					for (int i = 1; i <= mrs.getColumnCount(); i++) {
						// A column whose registration fails is printed and skipped, so it is
						// missing from every statement built below and from the gen scripts.
						try{
							// isNullable equal to 1 is columnNullable, so columns of unknown
							// nullability count as not null. The description argument is a fixed
							// text.
							ColumnInfo columnInfo = tableInfo.AddColumn(mrs.getColumnName(i), mrs.getColumnTypeName(i), mrs.getColumnDisplaySize(i), mrs.getPrecision(i), mrs.getScale(i), mrs.isNullable(i)==1, "description");
							// Marks key columns and swaps the null placeholder for the ColumnInfo,
							// which the statement builders and gen methods read.
							if(tableInfo.pks.containsKey(mrs.getColumnName(i))){
								tableInfo.pks.put(mrs.getColumnName(i), columnInfo);
								columnInfo.pk = true;
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					}
					rs.close();
					pstm.close();
					
					// Builds the select-by-key query. Key columns come in the order of the key
					// map's values, with one placeholder each; for keys ID and VER it reads select
					// * from T where ID = ? and VER = ?. A table with no key gets no where clause
					// at all.
					StringBuffer sb = new StringBuffer("select * from ");
					if(DBConnection.isPostgreSQL(bean.getConnectId()))
						sb.append("\"").append(tableInfo.name).append("\"");
					else
						sb.append(tableInfo.name);
					List<ColumnInfo> pks = new ArrayList<ColumnInfo>();
					pks.addAll(tableInfo.pks.values());
					for(int i=0;i<pks.size();i++){
						if(i==0)
							sb.append(" where ").append(pks.get(i).name).append(" = ?");
						else
							sb.append(" and ").append(pks.get(i).name).append(" = ?");
					}
			    	// Style 0 keeps the table name's case, 1 lowercases and 2 uppercases the whole
			    	// dao name. Any other style leaves the entry without a name attribute.
			    	Node new_node = XMLUtil.appendChildElement(doc.getDocumentElement(), "dao");
			    	if(bean.getStyle()==0)
			    		XMLUtil.setNodeAttr(new_node, "name", "q_" + tableInfo.name);
			    	else if(bean.getStyle()==1)
			    		XMLUtil.setNodeAttr(new_node, "name", StringUtils.lowerCase("q_" + tableInfo.name));
			    	else if(bean.getStyle()==2)
			    		XMLUtil.setNodeAttr(new_node, "name", StringUtils.upperCase("q_" + tableInfo.name));
			    	
			    	Node snode = XMLUtil.appendChildElement(new_node, "statement", "");
			    	XMLUtil.setCDATANodeValue(snode, sb.toString());

			    	// One parameter per key, in the same order as the placeholders. A default type
			    	// registered under the column name overrides the column's own type.
			    	for(int i=0;i<pks.size();i++){
			    		Node pNode = XMLUtil.appendChildElement(new_node, "parameter", pks.get(i).name);
			    		if(bean.getDefaultTypes().containsKey(pks.get(i).name))
			    			XMLUtil.setNodeAttr(pNode, "type", bean.getDefaultTypes().get(pks.get(i).name));
			    		else
			    			XMLUtil.setNodeAttr(pNode, "type", pks.get(i).type);
			    	}
			    	
					// The insert lists every recorded column and, outside Oracle, one placeholder
					// per column. For columns A, B and C that is insert into T (A, B, C)
					// values(?,?,?).
					StringBuffer sb2 = new StringBuffer("insert into ");
					if(DBConnection.isPostgreSQL(bean.getConnectId()))
						sb2.append("\"").append(tableInfo.name).append("\"");
					else
						sb2.append(tableInfo.name);
					sb2.append(" (");
					for(int i=0;i<tableInfo.columnsList.size();i++){
						if(i==0){
							sb2.append(tableInfo.columnsList.get(i).name);
						}
						else{
							sb2.append(", ").append(tableInfo.columnsList.get(i).name);
						}
					}
					sb2.append(") values(");
					// On Oracle, blob and clob columns get EMPTY_BLOB()/EMPTY_CLOB() in place of a
					// placeholder, as the parameter list below leaves them out.
					if(DBConnection.isOracle(bean.getConnectId())==false){
						for(int i=0;i<tableInfo.columnsList.size();i++){
							if(i==0){
								sb2.append("?");
							}
							else{
								sb2.append(",?");
							}
						}
					}
					else{
						for(int i=0;i<tableInfo.columnsList.size();i++){
							if(i==0){
								sb2.append(StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "blob") ? "EMPTY_BLOB()"
										: StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "clob") ? "EMPTY_CLOB()" : "?");
							}
							else{
								if(StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "blob"))
									sb2.append(",EMPTY_BLOB()");
								else if(StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "clob"))
									sb2.append(",EMPTY_CLOB()");
								else
									sb2.append(",?");
							}
						}
					}
					sb2.append(")");
					
					new_node = XMLUtil.appendChildElement(doc.getDocumentElement(), "dao");
					if(bean.getStyle()==0)
						XMLUtil.setNodeAttr(new_node, "name", "add_" + tableInfo.name);
					else if(bean.getStyle()==1)
						XMLUtil.setNodeAttr(new_node, "name", StringUtils.lowerCase("add_" + tableInfo.name));
					else if(bean.getStyle()==2)
			    		XMLUtil.setNodeAttr(new_node, "name", StringUtils.upperCase("add_" + tableInfo.name));
					snode = XMLUtil.appendChildElement(new_node, "statement", "");
					XMLUtil.setCDATANodeValue(snode, sb2.toString());
					for(int i=0;i<tableInfo.columnsList.size();i++){
						// A column is bound as an ordinary value unless it is a generated key. A
						// generated key is a key column whose name contains seqKey ignoring case,
						// or equals, ignoring case, the value the includes map holds for this
						// table. Listing the table in excludeSeqs treats all its columns as
						// ordinary. With main's settings, a key column named ORDER_SEQ, or one
						// named like its own table, counts as generated.
						if((bean.getExcludeSeqs()!=null && bean.getExcludeSeqs().containsKey(tableInfo.name)) || !(tableInfo.columnsList.get(i).pk && (StringUtils.containsIgnoreCase(tableInfo.columnsList.get(i).name, bean.getSeqKey()) || (bean.getIncludes()!=null && StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).name, bean.getIncludes().get(rsTables.getString("TABLE_NAME"))))))){
							// Among ordinary columns a default type wins. Otherwise blob and clob
							// columns are bound as String outside Oracle, and get no parameter on
							// Oracle, where the statement already holds EMPTY_BLOB() or
							// EMPTY_CLOB() for them.
							if(bean.getDefaultTypes().containsKey(tableInfo.columnsList.get(i).name)){
								Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
								XMLUtil.setNodeAttr(pNode, "type", bean.getDefaultTypes().get(tableInfo.columnsList.get(i).name));
							}
							else if(!StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "blob") && !StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "clob")){
								Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
								XMLUtil.setNodeAttr(pNode, "type", tableInfo.columnsList.get(i).type);
							}
							else if(DBConnection.isOracle(bean.getConnectId())==false){
								Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
								XMLUtil.setNodeAttr(pNode, "type", "String");
							}
						}
						else{
							
							// A generated key still gets a parameter, since its placeholder is in
							// the statement. mseq names the table and the column, wseq names only
							// the table, and both add the format when one is set. Any other
							// sequence type leaves the parameter without a type attribute.
							Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
							if(StringUtils.equalsIgnoreCase(bean.getSeqType(), "mseq")){
								XMLUtil.setNodeAttr(pNode, "type", "mseq");
								XMLUtil.setNodeAttr(pNode, "seq", tableInfo.name);
								XMLUtil.setNodeAttr(pNode, "seq2", tableInfo.columnsList.get(i).name);
								if(StringUtils.isNotEmpty(bean.getSeqFormat()))
									XMLUtil.setNodeAttr(pNode, "format", bean.getSeqFormat());
							}
							else if(StringUtils.equalsIgnoreCase(bean.getSeqType(), "wseq")){
								XMLUtil.setNodeAttr(pNode, "type", "wseq");
								XMLUtil.setNodeAttr(pNode, "seq", tableInfo.name);
								if(StringUtils.isNotEmpty(bean.getSeqFormat()))
									XMLUtil.setNodeAttr(pNode, "format", bean.getSeqFormat());
							}
						}
					}
					
					// The update sets every non-key column not named in the update-ignore map, and
					// on Oracle also leaves out blob and clob columns. test records whether at
					// least one column was written, which decides below whether the update is
					// kept.
					StringBuffer sb3 = new StringBuffer("update ");
					if(DBConnection.isPostgreSQL(bean.getConnectId()))
						sb3.append("\"").append(tableInfo.name).append("\"");
					else
						sb3.append(tableInfo.name);
					sb3.append(" set ");
					boolean test = false;
			    	if(DBConnection.isOracle(bean.getConnectId())==false){
						for(int i=0;i<tableInfo.columnsList.size();i++){
							if(!tableInfo.columnsList.get(i).pk){
								if(bean.getUignores()!=null && bean.getUignores().containsKey(tableInfo.columnsList.get(i).name)){
									
								}
								else{
									if(test==false){
										sb3.append(tableInfo.columnsList.get(i).name).append(" = ?");
										test=true;
									}
									else
										sb3.append(", ").append(tableInfo.columnsList.get(i).name).append(" = ?");
								}
							}
						}
			    	}
			    	else{
			    		for(int i=0;i<tableInfo.columnsList.size();i++){
							if(!tableInfo.columnsList.get(i).pk){
								if(bean.getUignores()!=null && bean.getUignores().containsKey(tableInfo.columnsList.get(i).name)){
									
								}
								else{
									if(StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "blob")
										|| StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "clob")){
										
									}
									else if(test==false){
										sb3.append(tableInfo.columnsList.get(i).name).append(" = ?");
										test=true;
									}
									else
										sb3.append(", ").append(tableInfo.columnsList.get(i).name).append(" = ?");
								}
							}
						}
			    	}
					// With no key, or no column left to set, there is no update to write.
					if(pks.size()==0 || test==false)
						continue;
					// The key columns follow in the same order as in the select, joined by and.
					sb3.append(" where ");
					for(int i=0;i<pks.size();i++){
						if(i==0)
							sb3.append(" ").append(pks.get(i).name).append(" = ?");
						else
							sb3.append(" and ").append(pks.get(i).name).append(" = ?");
					}
					
					new_node = XMLUtil.appendChildElement(doc.getDocumentElement(), "dao");
					if(bean.getStyle()==0)
						XMLUtil.setNodeAttr(new_node, "name", "update_" + tableInfo.name);
					else if(bean.getStyle()==1)
						XMLUtil.setNodeAttr(new_node, "name", StringUtils.lowerCase("update_" + tableInfo.name));
					else if(bean.getStyle()==2)
			    		XMLUtil.setNodeAttr(new_node, "name", StringUtils.upperCase("update_" + tableInfo.name));
					snode = XMLUtil.appendChildElement(new_node, "statement", "");
					XMLUtil.setCDATANodeValue(snode, sb3.toString());
					// Parameters go through the columns in the same order, with the same key and
					// ignore filter as the set clause; the keys then follow in where-clause order.
					for(int i=0;i<tableInfo.columnsList.size();i++){
						if(!tableInfo.columnsList.get(i).pk){
							if(bean.getUignores()!=null && bean.getUignores().containsKey(tableInfo.columnsList.get(i).name)){
								
							}
							else{
								if(bean.getDefaultTypes().containsKey(tableInfo.columnsList.get(i).name)){
									Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
									XMLUtil.setNodeAttr(pNode, "type", bean.getDefaultTypes().get(tableInfo.columnsList.get(i).name));
								}
								else if(!StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "blob") && !StringUtils.equalsIgnoreCase(tableInfo.columnsList.get(i).type, "clob")){
									Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
							    	XMLUtil.setNodeAttr(pNode, "type", tableInfo.columnsList.get(i).type);
								}
								else if(DBConnection.isOracle(bean.getConnectId())==false){
									Node pNode = XMLUtil.appendChildElement(new_node, "parameter", tableInfo.columnsList.get(i).name);
									XMLUtil.setNodeAttr(pNode, "type", "String");
								}
							}
						}
					}
			    	for(int i=0;i<pks.size();i++){
			    		Node pNode = XMLUtil.appendChildElement(new_node, "parameter", pks.get(i).name);
			    		if(bean.getDefaultTypes().containsKey(pks.get(i).name))
			    			XMLUtil.setNodeAttr(pNode, "type", bean.getDefaultTypes().get(pks.get(i).name));
			    		else
			    			XMLUtil.setNodeAttr(pNode, "type", pks.get(i).type);
			    	}
				    
				    // Reached only when the update entry was written.
				    dmap.put(tableInfo.name, tableInfo.name);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// The result set and connection are closed after all tables, before the document is
			// written as UTF-8.
			rsTables.close();
			conn.close();
			
			XMLUtil.store(doc, path, "UTF-8");
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
	/**
	 * Runs make for a fixed set of tables on connection ha, then writes the SQL Server script for
	 * the same tables.
	 */
	public static void main(String[] args) throws Exception{
		
		// Each table name maps to itself. Passed as includes, the keys pick the tables, and each
		// value also names a column that counts as a generated key when it is a key column.
		Map<String,String> tmap = new TreeMap<String, String>();
		tmap.put("ACTIVITY", "ACTIVITY");
		tmap.put("ADDRAREA", "ADDRAREA");
		tmap.put("ADDRROAD", "ADDRROAD");
		tmap.put("ADDRZIP", "ADDRZIP");
		tmap.put("AN_SC", "AN_SC");
		tmap.put("AN_SC_SET", "AN_SC_SET");
		tmap.put("AN_SC_SET_PRA", "AN_SC_SET_PRA");
		tmap.put("AN_SC_TOTALVIEW", "AN_SC_TOTALVIEW");
		tmap.put("AN_SR", "AN_SR");
		tmap.put("AN_SR_SECTION", "AN_SR_SECTION");
		tmap.put("AN_SR_SET", "AN_SR_SET");
		tmap.put("APPLY", "APPLY");
		tmap.put("APPLY_PRO", "APPLY_PRO");
		tmap.put("APPLY_STATUS", "APPLY_STATUS");
		tmap.put("APPLY_ZONE", "APPLY_ZONE");
		tmap.put("BAS_AUTHOR", "BAS_AUTHOR");
		tmap.put("BAS_BED", "BAS_BED");
		tmap.put("BAS_NOTE", "BAS_NOTE");
		tmap.put("BAS_TYPE", "BAS_TYPE");
		tmap.put("CASEACCESSING", "CASEACCESSING");
		tmap.put("CMDAEC", "CMDAEC");
		tmap.put("COM", "COM");
		tmap.put("COM_HAID", "COM_HAID");
		tmap.put("COMABROAD", "COMABROAD");
		tmap.put("COMDEG", "COMDEG");
		tmap.put("COMEPT", "COMEPT");
		tmap.put("COMEPTDATA", "COMEPTDATA");
		tmap.put("COMEVADE", "COMEVADE");
		tmap.put("COMEXP", "COMEXP");
		tmap.put("COMFREETIME", "COMFREETIME");
		tmap.put("COMGROUP", "COMGROUP");
		tmap.put("COMGROUP_G", "COMGROUP_G");
		tmap.put("COMHOEVADE", "COMHOEVADE");
		tmap.put("COMLICENSE", "COMLICENSE");
		tmap.put("COMLOG", "COMLOG");
		tmap.put("COMSELECT_LOG", "COMSELECT_LOG");
		tmap.put("COURSE", "COURSE");
		tmap.put("COURSEGROUP", "COURSEGROUP");
		tmap.put("COURSEST", "COURSEST");
		tmap.put("COURSETR", "COURSETR");
		tmap.put("COWORKER", "COWORKER");
		tmap.put("CWKEVADE", "CWKEVADE");
		tmap.put("CWKFREETIME", "CWKFREETIME");
		tmap.put("CWKHOEVADE", "CWKHOEVADE");
		tmap.put("DECLARES", "DECLARES");
		tmap.put("DEPT", "DEPT");
		tmap.put("HA_COMB", "HA_COMB");
		tmap.put("HA_DOWNLOADLIST", "HA_DOWNLOADLIST");
		tmap.put("HA_EVA_RESULT", "HA_EVA_RESULT");
		tmap.put("HA_ID_CHECK_LOG", "HA_ID_CHECK_LOG");
		tmap.put("HA_ID_CHECK_NOT", "HA_ID_CHECK_NOT");
		tmap.put("HA_ID_CHECK_STAGE", "HA_ID_CHECK_STAGE");
		tmap.put("HA_LOG_SDR", "HA_LOG_SDR");
		tmap.put("HA_SYSEMAIL", "HA_SYSEMAIL");
		tmap.put("HA_SYSEMAIL_FILES", "HA_SYSEMAIL_FILES");
		tmap.put("HA_YEAR_SYSCODE", "HA_YEAR_SYSCODE");
		tmap.put("HA20_ANS", "HA20_ANS");
		tmap.put("HA20_ANS_GRADE", "HA20_ANS_GRADE");
		tmap.put("HA20_ANS_PROPOSAL", "HA20_ANS_PROPOSAL");
		tmap.put("HA20_ANS_QUESTION", "HA20_ANS_QUESTION");
		tmap.put("HA20_APPLY_DATE", "HA20_APPLY_DATE");
		tmap.put("HA20_APPLY_PRO", "HA20_APPLY_PRO");
		tmap.put("HA20_APPLY_REPORT", "HA20_APPLY_REPORT");
		tmap.put("HA20_CMDAEC", "HA20_CMDAEC");
		tmap.put("HA20_COM", "HA20_COM");
		tmap.put("HA20_COM_HAID", "HA20_COM_HAID");
		tmap.put("HA20_COMDEG", "HA20_COMDEG");
		tmap.put("HA20_COMEPT", "HA20_COMEPT");
		tmap.put("HA20_COMEPTDATA", "HA20_COMEPTDATA");
		tmap.put("HA20_COMEVADE", "HA20_COMEVADE");
		tmap.put("HA20_COMEXP", "HA20_COMEXP");
		tmap.put("HA20_COMFREETIME", "HA20_COMFREETIME");
		tmap.put("HA20_COMGROUP", "HA20_COMGROUP");
		tmap.put("HA20_COMGROUP_G", "HA20_COMGROUP_G");
		tmap.put("HA20_COMHOEVADE", "HA20_COMHOEVADE");
		tmap.put("HA20_COMLICENSE", "HA20_COMLICENSE");
		tmap.put("HA20_COWORKER", "HA20_COWORKER");
		tmap.put("HA20_HACODE", "HA20_HACODE");
		tmap.put("HA20_HAGROUP", "HA20_HAGROUP");
		tmap.put("HA20_HOSPITAL", "HA20_HOSPITAL");
		tmap.put("HA20_HOSYS", "HA20_HOSYS");
		tmap.put("HA20_HOSYSGROUP", "HA20_HOSYSGROUP");
		tmap.put("HA20_USRBAS", "HA20_USRBAS");
		tmap.put("HA20_USRHAGROUP", "HA20_USRHAGROUP");
		tmap.put("HA20_USRHAPRO", "HA20_USRHAPRO");
		tmap.put("HA20_USRHAROLE", "HA20_USRHAROLE");
		tmap.put("HA20_USRHAROLE_AUTH", "HA20_USRHAROLE_AUTH");
		tmap.put("HACODE", "HACODE");
		tmap.put("HAGROUP", "HAGROUP");
		tmap.put("HANEWS", "HANEWS");
		tmap.put("HANEWS_FILES", "HANEWS_FILES");
		tmap.put("HANEWS_ROLE", "HANEWS_ROLE");
		tmap.put("HOJN", "HOJN");
		tmap.put("HOJN_APP", "HOJN_APP");
		tmap.put("HOJN_SUBMIT", "HOJN_SUBMIT");
		tmap.put("HOSPITAL", "HOSPITAL");
		tmap.put("HOSYS", "HOSYS");
		tmap.put("HOSYSGROUP", "HOSYSGROUP");
		tmap.put("HOUSER", "HOUSER");
		tmap.put("HOUSER_AUTH", "HOUSER_AUTH");
		tmap.put("ID_CHECK_STAGE", "ID_CHECK_STAGE");
		tmap.put("MAGAMB", "MAGAMB");
		tmap.put("MAGARTU", "MAGARTU");
		tmap.put("MAGBANK", "MAGBANK");
		tmap.put("MAGBAS_OTHER", "MAGBAS_OTHER");
		tmap.put("MAGBED", "MAGBED");
		tmap.put("MAGCODE", "MAGCODE");
		tmap.put("MAGDCD", "MAGDCD");
		tmap.put("MAGDEP", "MAGDEP");
		tmap.put("MAGEVA", "MAGEVA");
		tmap.put("MAGLAW", "MAGLAW");
		tmap.put("MAGLAW_OFF", "MAGLAW_OFF");
		tmap.put("MAGSCO", "MAGSCO");
		tmap.put("MAGSER", "MAGSER");
		tmap.put("MAGSET", "MAGSET");
		tmap.put("MAGZONE", "MAGZONE");
		tmap.put("MIND_DATA", "MIND_DATA");
		tmap.put("MPRAPPE", "MPRAPPE");
		tmap.put("MPRDOW", "MPRDOW");
		tmap.put("MPRLIC", "MPRLIC");
		tmap.put("MPRNAT", "MPRNAT");
		tmap.put("NAGBED", "NAGBED");
		tmap.put("NAGITEM", "NAGITEM");
		tmap.put("NAGOTHER", "NAGOTHER");
		tmap.put("NAGSET", "NAGSET");
		tmap.put("NHI", "NHI");
		tmap.put("NHI_HBVILLE", "NHI_HBVILLE");
		tmap.put("ORD", "ORD");
		tmap.put("REPAIR_DATE", "REPAIR_DATE");
		tmap.put("RET_AN_FLAG", "RET_AN_FLAG");
		tmap.put("RET_DATA", "RET_DATA");
		tmap.put("RET_IMPROVE", "RET_IMPROVE");
		tmap.put("RET_IMPROVE_AN", "RET_IMPROVE_AN");
		tmap.put("RET_IMPROVE_AN_TC", "RET_IMPROVE_AN_TC");
		tmap.put("RET_IMPROVE_SET", "RET_IMPROVE_SET");
		tmap.put("RET_REPORT", "RET_REPORT");
		tmap.put("SC_CHAPTER", "SC_CHAPTER");
		tmap.put("SC_SECTION", "SC_SECTION");
		tmap.put("SC_YGROUP", "SC_YGROUP");
		tmap.put("SR_CHAPTER", "SR_CHAPTER");
		tmap.put("SR_SECTION", "SR_SECTION");
		tmap.put("SR_YGROUP", "SR_YGROUP");
		tmap.put("SYSPEOPLE", "SYSPEOPLE");
		tmap.put("SYS_SEQUENCE", "SYS_SEQUENCE");
		tmap.put("TRANSFER_SEQUENCE", "TRANSFER_SEQUENCE");
		tmap.put("TRIPCOM", "TRIPCOM");
		tmap.put("TRIPCOMGROUP", "TRIPCOMGROUP");
		tmap.put("TRIPCWK", "TRIPCWK");
		tmap.put("USRHABAS", "USRHABAS");
		tmap.put("USRHAGROUP", "USRHAGROUP");
		tmap.put("USRHAPRO", "USRHAPRO");
		tmap.put("USRHAROLE", "USRHAROLE");
		tmap.put("USRHAROLE_AUTH", "USRHAROLE_AUTH");
		tmap.put("WEEKHISTORY", "WEEKHISTORY");
		tmap.put("WEEKREPORT", "WEEKREPORT");
		tmap.put("YTM", "YTM");
		tmap.put("YTMECH", "YTMECH");
		tmap.put("YTMEXDATE", "YTMEXDATE");
		tmap.put("YTMHAG", "YTMHAG");
		tmap.put("YTMTRIP", "YTMTRIP");
		tmap.put("YTMWEEK", "YTMWEEK");
		tmap.put("MAGBAS_ADD", "MAGBAS_ADD");
		tmap.put("MAGBAS_DETAIL01", "MAGBAS_DETAIL01");
		tmap.put("MAGBAS_DETAIL02", "MAGBAS_DETAIL02");
		tmap.put("MAGBAS_DETAIL04", "MAGBAS_DETAIL04");
		tmap.put("MAGBAS_DETAIL05", "MAGBAS_DETAIL05");
		tmap.put("MAGBAS", "MAGBAS");
		tmap.put("MPRCER", "MPRCER");
		tmap.put("MPRDOC", "MPRDOC");
		tmap.put("AN_SC_SECTION", "AN_SC_SECTION");
		tmap.put("AN_SC_SECTION_CONVERGE", "AN_SC_SECTION_CONVERGE");
		System.out.println("table size:" + tmap.size());
		// seqKey _SEQ marks key columns that contain it as generated. The null defaultTypes
		// becomes an empty map, and the empty target keeps the default dao path. The map is also
		// passed as excludes, which is ignored because includes is set.
		make("ha", "_SEQ", null, tmap, tmap, null, "");
		// Must follow make, which fills schemaInfo. A table with a column type outside genMSSQL's
		// list stops the whole script.
		genMSSQL("ha");
	}

}
