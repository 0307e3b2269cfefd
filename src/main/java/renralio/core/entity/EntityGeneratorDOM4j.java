/*
 * Rewrites Hibernate mapping files in place, giving each mapped element of the class the
 * lower-cased column name as its name attribute. gen picks the .hbm.xml files directly inside one
 * folder, without searching subfolders. genJava parses each file, hands the children of the first
 * class element to proc_elements, and writes the document back to the same path.
 */
package renralio.core.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class EntityGeneratorDOM4j {
	
	public void gen(String xmlpath)
	{
		File f=new File(xmlpath);		
		File[] files=f.listFiles();
		for(int i=0;i<files.length;i++)
		{
			File subFile=files[i];
			if(!subFile.isDirectory())
			{
				if(subFile.getAbsolutePath().endsWith(".hbm.xml"))
				{
					System.out.println(subFile.getAbsolutePath());
					this.genJava(subFile.getAbsolutePath());
				}
			}
		}
		
		
		
	}
	
	private void proc_elements(List list)
	{
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element field=(Element)iter.next();
			
			// composite-id loses its name and class attributes, and its children are renamed by
			// recursion; the element itself is then skipped because it has no column of its own.
			if(field.getName().equals("composite-id"))
			{
				Attribute nameAttr=field.attribute("name");
				if(nameAttr != null)
				{
					field.remove( nameAttr );
				}
				
				Attribute classAttr=field.attribute("class");
				if(classAttr != null)
				{
					field.remove( classAttr );
				}					
				
				List eList=field.elements();
				proc_elements(eList);
				
				continue;
			}
			
			String fieldName = field.attributeValue("name");
			String colName = field.attributeValue("column");
			// Without a column attribute, the name of the first child element is used instead;
			// elements that have neither are left unchanged. For example, name="tradeDate" with
			// column="TRADE_DATE" becomes name="trade_date".
			if (colName == null && !field.elements().isEmpty())
				colName = ((Element)field.elements().get(0)).attributeValue( "name");
			if (colName == null) continue;
			System.out.println(fieldName +":"+colName);
			
			
			field.attribute("name").setValue(colName.toLowerCase());
		}
	}

	public void genJava(String xmlfile ) {
		
		//设置XML文件路径
		String xmlpath = xmlfile;
		
		SAXReader reader = new SAXReader();
		reader.setValidation(false);
		
		Document doc = null;
		try
		{
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Turns off the SAX features for external general and parameter entities before the
			// file is read.
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			InputStreamReader in = new InputStreamReader(
				new FileInputStream(xmlfile));
			doc = reader.read(in);
			in.close();
				
		    System.out.println("parser finished.....");
		    
		    Element root = doc.getRootElement();
		  
		    Element classNode=root.element("class");
		    List list = classNode.elements();
		  	proc_elements(list);
		  	 
		  	 
		  	//输出XML文件  
		  	  
		  	XMLWriter xw = new XMLWriter(new FileOutputStream(xmlpath),new OutputFormat(" ",true,"UTF-8"));
		  	xw.write(doc);
		  	xw.close();
	
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		
	}
	
	public static void main(String[] args) throws Exception {
		String path = "./src/test/";

		new EntityGeneratorDOM4j().gen(new File(path,"oil/trade/entity").getAbsolutePath());		
		
	}

	
}
