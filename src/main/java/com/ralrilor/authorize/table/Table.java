/*
 * Models a table as its name plus its CREATE statement, and parses that statement into column
 * descriptions. extractBody cuts out the text between the outer parentheses, parseColumns splits
 * it on commas, and ColumnInfo.parse splits each piece into name, type and remaining constraints.
 * getColumns parses lazily and caches the result, while hasSameSql compares two statements by
 * their body alone.
 */
package com.ralrilor.authorize.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Table {
	public String name;
	public String createSql;
	
	private List<ColumnInfo> columns;
	
	public Table(String tableName, String createSql){
		this.name = tableName;
		this.createSql = createSql;
	}
	
	/**
	 * Takes the text between the first '(' and the last ')'. If either is missing, the input comes
	 * back unchanged. Example: t(id INTEGER,name TEXT) gives id INTEGER,name TEXT.
	 */
	public static String extractBody(String body){
		int left = body.indexOf('(');
		int	right = body.lastIndexOf(')');
		
		if(left >= 0 && right >= 0){
			body = body.substring(left + 1, right);
		}
		
		return body;
	}
	
	public static List<ColumnInfo> parseColumns(String bodySql){
		
		String body = extractBody(bodySql);
		String[] definitions = body.split(",");
		int length = definitions.length;
		List<ColumnInfo> columns = null;
		if( length > 0){
			columns = new ArrayList<ColumnInfo>(length);
			for(String definition : definitions){
				
				// Pieces that parse rejects, such as a lone word with no type after it, are
				// skipped.
				ColumnInfo column = ColumnInfo.parse(definition);
				if(column != null){
					columns.add(column);
				}
				
			}
		}
		
		return columns != null ? columns : Collections.<ColumnInfo>emptyList();
	}
	
	public boolean hasSameSql(Table other){
		
		// Upper-casing makes the comparison ignore letter case. Only the parenthesised body
		// counts, so the same columns under another table name compare equal.
		String body = extractBody(this.createSql).toUpperCase();
		String otherBody = extractBody(other.createSql).toUpperCase();
		
		return body.equals(otherBody);
		
	}
	
    public List<ColumnInfo> getColumns() {
    	// An empty cached list is parsed again, so an empty result is never kept as final.
    	if((columns == null || columns.size() == 0) && createSql != null){
    		columns = parseColumns(createSql);
    	}
    	
        return columns != null ? columns : Collections.<ColumnInfo>emptyList();
    }

	@Override
	public boolean equals(Object o){
		if(this == o){
			return true;
		}
		if(o == null || Table.class != o.getClass()){
			return false;
		}
		
		Table table = (Table)o;
		
		if(name != null ? !name.equals(table.name) : table.name != null){
			return false;
		}
		
		// Unlike hasSameSql, this compares the full statement exactly, including case and table
		// name.
		return createSql != null ? createSql.equals(table.createSql) : table.createSql == null;
		
	}
	
	@Override
	public int hashCode(){
		int result = name != null ? name.hashCode() : 0;
		return 31 * result + (createSql != null ? createSql.hashCode() : 0);
	}
	
	@Override
    public String toString() {
        return String.format("Table{Name='%s', CreateSql='%s', mColumns=%s}", name, createSql, columns);
    }
    
	 
	public static class ColumnInfo {
		
		public String name;
		public String type;
		public String extra;
		
		public static ColumnInfo parse(String text){
			
	        int begin;
	        // Strips leading spaces one at a time. Afterwards begin is the first space in the
	        // trimmed text, or -1 if there is none.
	        while ((begin = text.indexOf(' ')) == 0){
	            text = text.substring(1);
	        }

	        ColumnInfo column = null;
	        // Example: id INTEGER PRIMARY KEY gives name id, type INTEGER and extra PRIMARY KEY. A
	        // plain id has no space left, so null is returned.
	        if (begin > 0){
	            column = new ColumnInfo();
	            column.name = text.substring(0, begin);
	            text = text.substring(begin + 1);
	            if ((begin = text.indexOf(' ')) > 0){
	                column.type = text.substring(0, begin);
	                column.extra = text.substring(begin + 1);
	            }else{
	                column.type = text;
	            }
	        }
	        
	        return column;
		
		}
		
	        
	    public boolean hasSameName(ColumnInfo column){
	    	return name != null && name.equals(column.name);
	    }
		
        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || Table.ColumnInfo.class != o.getClass()) { return false; }

            ColumnInfo that = (ColumnInfo) o;

            // Only name and type take part in equality and hashing; extra is ignored.
            if (name != null ? !name.equals(that.name) : that.name != null) { return false; }
            return type != null ? type.equals(that.type) : that.type == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            return 31 * result + (type != null ? type.hashCode() : 0);
        }

        @Override
        public String toString() {
            return String.format("Column{Name='%s', Type='%s', Extra='%s'}", name, type, extra);
        }
        
	}	
	
	
}
