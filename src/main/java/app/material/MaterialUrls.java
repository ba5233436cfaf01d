/*
 * Returns one of five fixed material endpoints, chosen uniformly at random on each call.
 */
package app.material;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MaterialUrls {
	public static String randomMaterialUrl(){
		Random random = new Random();
		List<String>urls = new ArrayList<String>();
		urls.add("http://material.example/InstaShape/index.php?m=Material&a=materialOfName");
		urls.add("http://material1.example/InstaShape/index.php?m=Material&a=materialOfName");
		urls.add("http://material2.example/InstaShape/index.php?m=Material&a=materialOfName");
		urls.add("http://material3.example/InstaShape/index.php?m=Material&a=materialOfName");
		urls.add("http://material4.example/InstaShape/index.php?m=Material&a=materialOfName");
		// nextInt(size) yields 0 to 4, so each endpoint has a one in five chance; the list and the
		// generator are rebuilt on every call.
		int value = random.nextInt(urls.size());
		value = ((value >= urls.size())?0:value);
		return urls.get(value);
	}
}
