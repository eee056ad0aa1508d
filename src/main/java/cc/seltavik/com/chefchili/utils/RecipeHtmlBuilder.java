/*
 * Produces two complete HTML documents as strings for display: a fixed disclaimer page themed by
 * two caller-supplied colors, and a recipe page assembled from a Recipe, its RecipeDetails and an
 * optional nutrient list. The recipe page is built by appending to one string in a fixed order: a
 * header with name and image, two info columns from cooking time, servings and tags, then the
 * ingredients, method and nutrients sections, each gated by a flag. Every recipe-derived value
 * passes through escapeHtml before insertion, while string resources, CSS colors and wrapper
 * markup are inserted as they are.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.text.TextUtils;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import model.IngredientUnit;
import model.Nutrient;
import model.Recipe;
import model.RecipeDetails;

public class RecipeHtmlBuilder {

	/**
	 * Converts any value to a string and HTML-encodes it, so markup characters in recipe data
	 * appear as literal text and are not parsed. Because the parameter is an Object, a null value
	 * becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public String getDisclaimerHtml(String backgroundColor, String textColor) throws Exception {
		String str = "";
		str = "<html>\n" +
				"<head>\n" +
				"	<script src=\"js/jquery.js\"></script>\n" +
				"	<link href=\"css/bootstrap.min.css\" rel=\"stylesheet\">\n" +
				"	<script src=\"js/bootstrap.min.js\"></script>\n" +
				"	<style>\n" +
				"		@font-face {\n" +
				"		font-family:raleway;\n" +
				"		src: url(Raleway-Regular.ttf);\n" +
				"		}\n" +
				"		body\n" +
				"		{\n" +
				"		background-color:"+backgroundColor+";\n" +
				"		font-family: raleway;\n" +
				"		}\n" +
				"		.headings\n" +
				"		{\n" +
				"		font-size:20px;\n" +
				"		font-family: Times New Roman;\n" +
				"		text-align:center;\n" +
				"		font-weight:bold;\n" +
				"		font-family: raleway;\n" +
				"       color:"+textColor+";\n" +
				"		}\n" +
				"		.cstyle\n" +
				"		{\n" +
				"       color:"+textColor+";\n" +
				"		font-size:18px;\n" +
				"		font-family: raleway;\n" +
				"\n" +
				"		}\n" +
				"		.pstyle\n" +
				"		{\n" +
				"		font-size:16px;\n" +
				"		text-align: justify;\n" +
				"		font-family: Times New Roman;\n" +
				"		margin-left:2%;\n" +
				"		margin-right:1%;\n" +
				"       color:"+textColor+";\n" +
				"		font-family: raleway;\n" +
				"		}\n" +
				"	</style>\n" +
				"</head>\n" +
				"<body>\n" +
				"	<div class=\"container\">\n" +
				"		<div class=\"row\">\n" +
				"			<h3 class=\"headings\">Disclaimer</h3>\n" +
				"			<p class=\"pstyle\">The app has data mined from third party sources and\n" +
				"				hence does not take any responsibility for the reliability of data.\n" +
				"				Though the data has been reviewed and edited to maintain a higher\n" +
				"				level of accuracy, we disclaim all warranties as to the accuracy,\n" +
				"				completeness or adequacy of such information.</p>\n" +
				"			<p class=\"pstyle\">Any other content furnished in the app is subject to copyright\n" +
				"				held by Sample Studio Inc. The software, text, images and graphics\n" +
				"				used in the app belong to Sample Studio Inc.</p>\n" +
				"			<p class=\"pstyle\">Sample Studio Inc. is not responsible for third party content\n" +
				"				accessible through the app, including opinions, advice, statements\n" +
				"				and advertisements, and User shall bear all risks associated with\n" +
				"				the use of such content. The User is requested to peruse the\n" +
				"				policies posted by other websites regarding privacy and other topics\n" +
				"				before use. Sample Studio Inc. disclaims any loss or damage of any\n" +
				"				sort User may incur from dealing with any third party.</p>\n" +
				"			<p class=\"pstyle\">Sample Studio Inc. shall have no responsibility for any damage\n" +
				"				to User&apos;s computer system or device, loss of data that results from\n" +
				"				the download of any content, materials and information from the app.\n" +
				"				Please read our Terms of Service carefully before using the app.</p>\n" +
				"			<p class=\"pstyle\">All information provided is picked from public contribution.\n" +
				"				We do not assure any authentication and neither it is intended for medical advice or treatment.</p>\n" +
				"			<br/>\n" +
				"				<h3 class=\"headings\"> Digital Millennium Copyright Act (DMCA) Policy</h3>\n" +
				"			<p class=\"pstyle\">Sample Studio acts in accordance with The Digital Millennium Copyright\n" +
				"			Act of 1998 (the \"DMCA\") and thus, respects the intellectual property\n" +
				"			rights of others. The act makes it possible for the copyright owners\n" +
				"			who believe that the material furnished by Sample Studio infringes\n" +
				"			their right under the U.S. copyright law. It comes under our policy\n" +
				"			to respect and respond to such notices that duly conform with the\n" +
				"			requirements of DMCA.</p> \n" +
				"			<p class=\"pstyle\">If you believe that the material used by\n" +
				"			Sample Studio infringes your copyright, you may send us a written\n" +
				"			notification, in accordance with DMCA, requesting to remove the\n" +
				"			material or block its access. On receiving the notice, Sample Studio\n" +
				"			will take steps that it deems appropriate which also include removing\n" +
				"			the challenged material from its end. Please provide us with the\n" +
				"			information listed below in your written notice:</p> \n" +
				"			<ul>\n" +
				"			<li class=\"pstyle\">Identify the copyrighted material that you claim has been infringed. In case,\n" +
				"			multiple copyrighted materials are covered in a single notice, please\n" +
				"			provide a representative list of the challenged material.</li> \n" +
				"			<li class=\"pstyle\">Identify the specific location or provide us the URL, that contains the\n" +
				"			challenged material, or other sufficient information to help us\n" +
				"			locate the challenged material, so that we can comply with your\n" +
				"			request of removing or blocking its access.</li> \n" +
				"			<li class=\"pstyle\">Your name, address, email address, telephone number.</li>\n" +
				"			<li class=\"pstyle\">The electronic or physical signature of the person who claims to be the owner of the copyright. \n" +
				"			Your notice must include the following statements: \n" +
				"			<p class=\"pstyle\">"+"\"I hereby state that I have a good faith belief that the disputed use of the copyrighted material\n" +
				"			or reference or link to such material is not authorized by the\n" +
				"			copyright owner, its agent, or the law (e.g., as a fair use).\""+"</p>\n" +
				"			<p class=\"pstyle\">"+"\"I hereby state that the information in this Notice is accurate and,\n" +
				"			under penalty of perjury, that I am the owner, or authorized to act\n" +
				"			on behalf of the owner, of the copyright or of an exclusive right\n" +
				"			under the copyright that is allegedly infringed.\" "+"</p></li></ul>\n" +
				"			<p class=\"pstyle\">You understand that your DMCA notice will not be considered valid if it fails to comply\n" +
				"			with any of the aforementioned requirement.</p>\n" +
				"</div>\n" +
				"</div>\n" +
				"</body>\n" +
				"</html>";

		return str;
	}

	/**
	 * The activity supplies localized labels and app preferences. recipeDetails must be non-null
	 * and must return a non-null tag list. When the matching flags are set, it must also return
	 * non-null ingredients and method text. convertToAmerican turns on the ingredients section and
	 * convertToMetric the method section. mksSystemEnabled turns on the nutrients section, which
	 * also needs a non-empty nutrientsList. isRtlEnabled adds a right-to-left direction attribute
	 * to the column and method wrappers.
	 */
	public String buildRecipeHtml(Activity activity, Recipe recipe, RecipeDetails recipeDetails,
								  List<Nutrient> nutrientsList, boolean convertToAmerican,
								  boolean convertToMetric, boolean mksSystemEnabled, boolean isRtlEnabled,
								  ArrayList<IngredientUnit> unitList) throws Exception {
		String dir = "";
		String str="";
		// For left-to-right layouts dir stays empty, so the wrapper divs get no direction
		// attribute at all.
		if (isRtlEnabled) {
		    dir = "dir=\"rtl\"";
        }
		// The stylesheet fixes the header container at 250px high and floats its panes side by
		// side. The two-column boxes below use negative top margins to sit under their headings.
		str = "<html>\n" +
				"<head>\n" +
				"<title>Divide Tab </title>\n" +
				"<style>\n" +
				"#container {\n" +
				"   width: inherit;\n" +
				"   height: 250px;\n" +
				"   border-style: solid;\n" +
				"   border-color: #135150;\n" +
				"}\n" +
				".main_heading{\n" +
				"   color: #ffffff;\n" +
				"   text-transform: capitalize;\n" +
				"   width: inherit;\n" +
				"   margin-top: 10px;\n" +
				"   border-collapse: collapse;\n" +
				"   background-color: #135150;\n" +
				"   text-align: center;\n" +
				"}\n" +
				".rightpane {\n" +
				"   width: 30%;\n" +
				"   height: 150px;\n" +
				"   position: relative;\n" +
				"   float: right;\n" +
				"   border-collapse:collapse;\n" +
				"   margin:7px 0 0 0;\n" +
				"   text-align: center;\n" +
				"}\n" +
				".middlepane {\n" +
				"   width: 30%;\n" +
				"   max-width: 100px;\n" +
				"   height: 100px;\n" +
				"   float: left;\n" +
				"   margin:15px 0 0 10px;\n" +
				"   border: 10px solid white;\n" +
				"   box-shadow: 5px 10px 18px grey;\n" +
				"   border-collapse: collapse;\n" +
				"}\n" +
				".leftpane {\n" +
				"   width: 30%;\n" +
				"   height:150px;\n" +
				"   float: left;\n" +
				"   margin:7px 0 0 5px;\n" +
				"   border-collapse: collapse;\n" +
				"   text-align: center;\n" +
				"}\n" +
				".ingredient_container{\n" +
				"   width:inherit;\n" +
				"   min-height: 100px;\n" +
				"   height: auto;\n" +
				"}\n" +
				".ingredient_heading{\n" +
				"   text-align:center;\n" +
				"   background-color:#135150;\n" +
				"   color:white;\n" +
				"padding-bottom:2px;\n" +
				"}\n" +
				".ingredient_left_box{\n" +
				"   width: 99.2%;\n" +
				"   min-height: 100px;\n" +
				"   height: auto;\n" +
				"   float: left;\n" +
				"   margin-top:-20px;\n" +
				"   padding-left:0px;\n" +
				"   padding-right:0px;\n" +
				"   padding-bottom:0px;\n" +
				"   border-style: solid;\n" +
				"   border-color:#135150;\n" +
				"   border-collapse: collapse;\n" +
				"   background-color: #ffffff;\n" +
				"}\n" +
				".ingredient_right_box{\n" +
				"   width: 0%;\n" +
				"   min-height: 100px;\n" +
				"   height: auto;\n" +
				"   position: relative;\n" +
				"   float: right;\n" +
				"   margin-top:-10px;\n" +
				"   padding-left:1px;\n" +
				"   padding-right:10px;\n" +
				"   padding-bottom:10px;\n" +
				"   background-color: #ffffff;\n" +
				"}\n" +
				"#methodpane{\n" +
				"   width:inherit;\n" +
				"   min-height: 100px;\n" +
				"   height: auto;\n" +
				"   border-collapse: collapse;\n" +
				"   border-style: solid;\n" +
				"   border-color:#135150;\n" +
				"   padding:0 0 10px 0;\n" +
				"}\n" +
				"#nutrition_container{\n" +
				"   width:inherit;\n" +
				"   min-height:100px;\n" +
				"   height:auto;\n" +
				"}\n" +
				"#nutrients_box{\n" +
				"   width:99.2%;\n" +
				"   min-height:100px;\n" +
				"   height:auto;\n" +
				"   float: left;\n" +
				"   margin-top:-20px;\n" +
				"   padding-left:-10px;\n" +
				"   padding-bottom:10px;\n" +
				"   border-collapse: collapse;\n" +
				"   border-style: solid;\n" +
				"   border-color:#135150;\n" +
				"   background-color: #ffffff;\n" +
				"}\n" +
				"h2{\n" +
				"   padding: 0 10;\n" +
				"   background-color:#135150;\n" +
				"   text-transform: capitalize;\n" +
				"   color:white;\n" +
				"   margin-top:-11px;\n" +
				"   padding-top:2px;\n" +
				"   padding-bottom:2px;\n" +
				"}\n" +
				"ol{\n" +
				"   margin:0 10px 0 0;\n" +
				"}\n" +
				"table {\n" +
				"   width:100%;\n" +
				"   margin-top:-20px;\n" +
				"}\n" +
				"table, th, td {\n" +
				"            border: 1px solid #135150;\n" +
				"            border-collapse: collapse;\n" +
				"}\n" +
				"td{\n" +
				"     padding: 8px;\n" +
				"     text-align: left;\n" +
				"}\n" +
				"th{\n" +
				"     padding: 8px;\n" +
				"     text-align: left;\n" +
				"     text-transform: capitalize;\n" +
				"     color:#135150;\n" +
				"}\n" +
				"h2#h1{\n" +
				"margin-top:0px;\n" +
				"text-align:center;\n" +
				"}\n" +
				".clearfix::after {\n" +
				"    content: \"\";\n" +
				"    clear: both;\n" +
				"    display: table;\n" +
				"    margin:-25px 0 0 0;\n" +
				"    padding:0 5px;\n" +
				"}\n" +
				".img { float: left;\n" +
				"    margin:5px;\n" +
				"    border-radius:50%;\n" +
				"}\n" +
				".po1{\n" +
				"   font-weight:bold;\n" +
				"   color:#135150;\n" +
				"   }\n" +
				"    </style>\n" +
				"</head>\n" +
				"\n" +
				"<body>\n" +
				"\n" +
				"<div id=\"container\">\n" +
				"\n";
		// The image source is a fixed remote base path followed by the escaped image name, so the
		// picture shows only if it can be fetched from that path.
		str+= "    <h2 id=\"h1\">"+escapeHtml(recipe.getName())+"</h2>\n" +
				"\n" +
				"    <img class=\"middlepane\" src=\""+ "https://storage.googleapis.com/sample_studio/"+escapeHtml(recipe.getImageName()) +"\" alt=\"Image\">\n" +
				"\n" ;

		// Collect the label and the joined values of each known tag
		ArrayList<TagsKeyVal> tag_data = recipeDetails.getTags();
		// Each of the four recognised tags keeps two values: a display label, taken from the tag's
		// value field and not its key, and its joined item text. A tag that never appears leaves
		// both null, which suppresses its row.
		String action_value = null, course_value = null, eating_time_value = null, taste_bud_value=null;
		String action_key = null, course_key = null, eating_time_key = null, taste_bud_key=null;
		// A tag whose item list is null or empty is skipped before its key is read. If the same
		// key appears twice, the later tag overwrites the earlier one.
		for (int i = 0; i < tag_data.size(); i++) {
			if (tag_data.size() > 0) {
				String key = tag_data.get(i).getKey();
				String keyDomain = tag_data.get(i).getValue();
				ArrayList<String> vals = (ArrayList<String>) tag_data.get(i).getItems();
				if (vals != null && vals.size() > 0) {
					String value = "";
					// Items are joined with ", ", so items a and b become "a, b", before
					// AppUtils.toTitleCaseWords reformats the whole string.
					for (int j = 0; j < vals.size(); j++) {
						if(j>0){
							value +=", ";
						}
						value += vals.get(j);
					}
					value=AppUtils.toTitleCaseWords(value," ");
					// Matching trims and lower-cases the key, so " Course" and "COURSE" both fill
					// the course slot, and any other key is ignored. The key must be non-null at
					// this point.
					switch (key.trim().toLowerCase()){
						case "action":
							action_value = value;
							action_key = keyDomain;
							break;
						case "course":
							course_value = value;
							course_key = keyDomain;
							break;
						case "eating_time":
							eating_time_value = value;
							eating_time_key = keyDomain;
							break;
						case "taste_bud":
							taste_bud_value = value;
							taste_bud_key = keyDomain;
							break;
					}
				}
			}
		}
		// The left column always shows cooking time, followed by action and course rows when
		// present. The right column always shows servings, followed by eating time and taste rows.
		str+= "<div class=\"leftpane\">\n";
		str += "        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
				"            <p class=\"po1\" style=\"margin:0 \"><font size=\"2\">"+activity.getString(R.string.cooking_time)+":</font></p>\n" +
				"            <p  style=\"margin:0\"><font size=\"2\">"+ escapeHtml(recipe.getCookingTime())+"</font></p>\n" +
				"        </div>\n";
		// A null or empty joined value is treated like a missing tag, so no blank labelled row is
		// drawn.
		if(action_value!=null && !action_value.equalsIgnoreCase("")) {
				str += "        <br>\n" +
						"        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
						"            <p class=\"po1\" style=\"margin:0\"><font size=\"2\">"+escapeHtml(action_key)+":</font></p>\n" +
						"            <p  style=\"margin:0\"><font size=\"2\">"+escapeHtml(action_value)+"</font></p>\n" +
						"        </div>\n";
		}
		if(course_value!=null && !course_value.equalsIgnoreCase("")) {
			str += "        <br>\n" +
					"        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
					"            <p class=\"po1\" style=\"margin:0\"><font size=\"2\">"+escapeHtml(course_key)+":</font></p>\n" +
					"            <p  style=\"margin:0\"><font size=\"2\">"+escapeHtml(course_value)+"</font></p>\n" +
					"        </div>\n";
		}
		str+="    </div>\n" +
				"\n" +
				"    <div class=\"rightpane\">\n";
		str+= "        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
				"            <p class=\"po1\" style=\"margin:0\"><font size=\"2\">"+activity.getString(R.string.servings)+":</font></p>\n" +
				"            <p style=\"margin:0\"><font size=\"2\">"+escapeHtml(recipe.getServings())+"</font></p>\n" +
				"        </div>\n";
		if(eating_time_value!=null && !eating_time_value.equalsIgnoreCase("")) {
			str+= "        <br>\n" +
					"        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
					"            <p class=\"po1\" style=\"margin:0\"><font size=\"2\">"+escapeHtml(eating_time_key)+":</font></p>\n" +
					"            <p  style=\"margin:0\"><font size=\"2\">"+escapeHtml(eating_time_value)+"</font></p>\n" +
					"        </div>\n";
		}
		if(taste_bud_value!=null && !taste_bud_value.equalsIgnoreCase("")) {
			str+= "        <br>\n" +
					"        <div class=\"clearfix\" style=\"margin:10px 0\">\n" +
					"            <p class=\"po1\" style=\"margin:0\"><font size=\"2\">"+escapeHtml(taste_bud_key)+":</font></p>\n" +
					"            <p  style=\"margin:0\"><font size=\"2\">"+escapeHtml(taste_bud_value)+"</font></p>\n" +
					"        </div>\n";
		}
		str+="    </div>\n" +
				"</div>\n" +
				"\n";

		if (convertToAmerican) {
			str = str+"<div class=\"ingredient_container\">\n" +
					"\n" +
					"    <div class=\"ingredient_heading\">\n" +
					"        <h2 >" + activity.getString(R.string.ingredients_tab_name) + "</h2>\n" +
					"    </div>\n" +
					"\n";

            // Ingredients are split into two halves that are built separately and emitted side by
            // side. Each half's div carries the optional direction attribute.
            String ingrd_left = "", ingrd_right = "";
			String left_div = "<div style=\"width: 50%; float:left\"" + dir + ">";
			String right_div = "<div style=\"width: 50%; float:right\"" + dir + ">";
			// The unit system used for amounts comes from the stored preference
			// mks_system_enabled, which defaults to false. It does not come from the
			// mksSystemEnabled argument, which here only gates the nutrients section.
			boolean mksPreferenceEnabled = GlobalApplication.getAppPreferences(activity).getBoolean("mks_system_enabled", false);
			IngredientFormatter ingredientFormatter = new IngredientFormatter();
			for (int i = 0; i < recipeDetails.getIngredients().size(); i++) {
				// If one ingredient fails, for example on the cast or in formatting, the exception
				// is printed and that ingredient is left out while the rest still render.
				try {
					Ingredient ingredient = (Ingredient) recipeDetails.getIngredients().get(i);

					String ing = "";
					String ingredient_amount_message = "";
					// IngredientFormatter builds the amount text shown after the dash from the
					// quantity and unit, with unitList passed along.
					ingredient_amount_message = ingredientFormatter.convertIngredientAmount(mksPreferenceEnabled,
							ingredient.getQuantity(), ingredient.getUnit(), unitList);
					ing += "<ul type=\"square\">\n" +
							"            <li>" + escapeHtml(AppUtils.capitalizeWords(ingredient.getDisplayName())) + " - " + escapeHtml(ingredient_amount_message) + "</li>\n" +
							"</ul>\n\n";

					// Alternate entries between the left and right columns
					if (i % 2 == 0) {
						// Even indices go left and odd ones go right, so five ingredients give
						// three on the left and two on the right. A skipped ingredient still uses
						// up its index, so the parity of later entries is unchanged.
						ingrd_left = ingrd_left + ing.toString();
					} else {
						ingrd_right = ingrd_right + ing.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Both halves are placed inside the bordered ingredient box, and then the box and the
			// section container are closed.
			str = str+"\n" +
					"<div class=\"ingredient_left_box\">\n" +
					"\n";
			str+= left_div+ingrd_left+"</div>";
			str+= right_div+ingrd_right+"</div>";
			str=str+"\n    </div>\n" +
					"\n";
			str=str+"</div>\n" +
					"\n";
		}
		if (convertToMetric) {
			str+="<div id=\"methodpane\">\n" +
					"    <h2 style=\"text-align:center\">" + activity.getString(R.string.method_tab_name) + "</h2>\n" +
					"\n" +
					"    <div style=\"padding: 0 15px 0 15px\"" + dir + ">\n";
			String br = "";
			// Method text is split at blank lines, so "Boil.\n\nServe." becomes two paragraphs.
			// Empty pieces left by longer runs of newlines produce no paragraph.
			String[] method_para = recipeDetails.getMethod().split("\n\n");
			for (int i = 0; i < method_para.length; i++) {
				if (method_para[i] != null && !method_para[i].equalsIgnoreCase("")) {
					// Each paragraph is escaped, and single newlines inside it render as ordinary
					// whitespace in the page.
					br=br+"        <p>" +escapeHtml(method_para[i]) + "\n        </p>\n";
				}
			}
			str =str+ br;

		}
		str +="\n" +
				"</div>\n" +
				"</div>\n" +
				"\n ";

		// The nutrients section appears only when its flag is set and the list has at least one
		// entry. The null check comes before size(), so a null list is simply skipped.
		if (mksSystemEnabled && nutrientsList != null && nutrientsList.size() > 0) {
			str =str+ "<div id=\"nutrition_container\">\n" +"\n " +
					"<h2 style=\"text-align:center\">" + activity.getString(R.string.nutrients_title_msg) + "</h2>\n" +"\n "+
					"";
			// Nutrients use the same even-left, odd-right split as ingredients, so three entries
			// put indices 0 and 2 on the left and 1 on the right.
			String nutrient_left = "", nutrient_right = "";
			String left = "<div style=\"width: 50%; height: inherit; float:left\"" + dir + ">";
			String right = "<div style=\"width: 50%; height: inherit; float:right\"" + dir + ">";
			for (int i = 0; i < nutrientsList.size(); i++) {
				try {
					Nutrient nutrient = nutrientsList.get(i);

					String nutrient_str = "";
					// Each line shows name, value and unit separated by spaces. A null value or
					// unit appears as the text "null" because it goes through escapeHtml.
					nutrient_str += "<ul type=\"square\">\n" +
							"            <li>" + escapeHtml(AppUtils.capitalizeWords(nutrient.getName())) + " - " + escapeHtml(nutrient.getValue()) + " " + escapeHtml(nutrient.getUnit()) + "</li>\n" +
							"</ul>\n\n";

					if (i % 2 == 0) {
						nutrient_left = nutrient_left + nutrient_str.toString();
					} else {
						nutrient_right = nutrient_right + nutrient_str.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			str +="\n" +
					"<div id=\"nutrients_box\">\n" +
					"\n";
					str=str+left+nutrient_left+"</div>\n";
					str+=right+nutrient_right+"</div>";
			str +="\n" +
					"</div>\n" +
					"\n";
			str +="</div>\n" +
					"\n";
		}

		// The body and html elements are closed last, after whichever optional sections were
		// added.
		str +="</body>\n" +
				"</html>";
		return str;
	}
}
