/*
 * Tells onItemClick which picker dialog, font size or image loading, is open.
 */
package unnamed;

enum SettingType {
	FONT_SIZE_SETTING, IMAGE_LOAD_SETTING
}
