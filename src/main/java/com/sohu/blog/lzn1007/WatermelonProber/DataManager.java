/*
 * Reads saved measurement records from Glb.file_dir and verdicts from a result file under
 * Glb.file_sd. f_get_record finds each record by its _n1 data file and fills Glb.lst_time with the
 * record's time key. It fills the display date and time lists in the same order. History then uses
 * those keys to load series files through f_read_file and the verdict through f_read_result.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataManager {

	//---------------------------------------------------
	//read data file & data analysis
	//---------------------------------------------------
	public static void f_read_file(String file_name,List<Integer> data){
		// Lines are joined with no separator and then split on runs of spaces, so numbers at a
		// line break run together. A missing file leaves data untouched. A bad token throws after
		// data was cleared, so data keeps only the values parsed before it.
		String path = Glb.file_dir.getPath()+"/"+file_name;
		File f = new File(path);
		if(f.exists()){
			try(FileReader fr=new FileReader(path)){
				BufferedReader br=new BufferedReader(fr);
				String str_line="";
				String str="";
				while((str_line=br.readLine())!=null){
					str = str + str_line;
				}
				Pattern p = Pattern.compile("[ ]+");
				String[] str_data = p.split(str);
				data.clear();
				for(int i=0;i<str_data.length;i++){data.add(Integer.valueOf(str_data[i]));}
			}catch(Exception e){};
		}
	}
	public static boolean f_read_result(String record_time){
		try(FileReader fr=new FileReader(Glb.file_sd.getPath()+"/WatermelonProber/result.data")){
			BufferedReader br=new BufferedReader(fr);
			String str_line="";
			while((str_line=br.readLine())!=null){
				// Takes the text between the key and the next ']' on the first matching line. For
				// example, a line holding "KEY true]" yields true. The key is matched with the
				// space after it, so a key that begins a longer key finds its own entry. No match, a
				// missing file, or any text other than "true" gives false.
				int index = str_line.indexOf(record_time+" ");
				if(index != -1){
					int end_index = str_line.indexOf("]", index);
					return Boolean.valueOf(
							str_line.substring(index, end_index).replace(record_time, "").trim());
				}
			}
		}catch(Exception e){}

		return false;
	}
	public static void f_get_record(){
		Glb.lst_time.clear();
		Glb.lst_history_date.clear();
		Glb.lst_history_time.clear();
		if(Glb.file_dir.exists()){
			try{
				File[] fs = Glb.file_dir.listFiles();
				Pattern p = Pattern.compile("_n1"+Cst.data_file_suffix+".txt");
				for(File file:fs){
					String file_name = file.getName();
					Matcher m = p.matcher(file_name);
					if(m.find()){
						Pattern p_split = Pattern.compile("[_]+");
						// The key is the file name before _n1 and the suffix. For example, key
						// 1_2_3_4_5_6 yields date 1-2-3 and time 04:05:06. A key with fewer than
						// six underscore parts throws, which ends the whole scan.
						String str_time = file_name.substring(
								0,
								file_name.indexOf("_n1"+Cst.data_file_suffix+".txt"));
						Glb.lst_time.add(str_time);
						String[] t = p_split.split(str_time);
						Glb.lst_history_date.add(t[0]+"-"+t[1]+"-"+t[2]);
						Glb.lst_history_time.add(f_str_2(t[3])+":"+f_str_2(t[4])+":"+f_str_2(t[5]));
					}
				}
			}catch(Exception e){}
		}
	}
	private static String f_str_2(String str){
		if(str.length()==1){str = "0"+str;}
		return str;
	}
}
