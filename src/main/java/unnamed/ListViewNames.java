/*
 * Turns an integer code for where a list came from into the view name string for that list, using
 * one switch with a default.
 */
package unnamed;

public class ListViewNames {
    public static String getViewName(int listComeFrom) {
        // This default covers every code without a case, so 11, 12, negative codes and codes above
        // 15 all return "newsListView", the same as code 0.
        String name = "newsListView";

        switch (listComeFrom) {
            case 0:
                name = "newsListView";
                break;

            case 1:
                name = "topNewsListView";
                break;

            case 2:
                name = "wordNewsListView";
                break;

            // Codes 2 and 3 both give "wordNewsListView", so the returned name cannot tell them
            // apart.
            case 3:
                name = "wordNewsListView";
                break;

            case 4:
                name = "hotNewsListView";
                break;

            case 5:
                name = "topicNewsListView";
                break;

            case 6:
                name = "relateNewsListView";
                break;

            case 7:
                name = "sourceNewsListView";
                break;

            case 8:
                name = "favoriteNewsListView";
                break;

            case 9:
                name = "recommendNewsListView";
                break;

            case 10:
                name = "pushNewsListView";
                break;

            // Codes 13 and 15 return names without the "ListView" suffix that the other names
            // carry.
            case 13:
                name = "messageList";
                break;

            case 14:
                name = "readingHistoryListView";
                break;

            case 15:
                name = "pushNewsList";
                break;
        }

        return name;
    }
}
