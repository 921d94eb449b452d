/*
 * Formats dates and chooses display values for prayer entries. getProperDate turns a
 * hyphen-separated year-month-day string into "Month day, year" text. getFilterResourceIdes picks
 * a color by the entry's prayer type and a drawable by its timings code, which getAsInt parses
 * with 0 as the fallback. The methods keep no state, so one instance can serve any number of calls
 * in any order.
 */
package com.synebex.LorneFen.namaaz.sliders;

import android.graphics.Color;

import com.synebex.LorneFen.R;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;

public class SliderSupport {

    /**
     * Parts 0, 1 and 2 are read as year, month and day, so "yyyy-03-dd" gives "March dd, yyyy".
     * The day text is copied as it stands, leading zero included.
     */
    public   String getProperDate(String date)
    {
        String[] mytime=date.split("-");
        // This print runs before any checks, so input with fewer than three parts throws
        // ArrayIndexOutOfBoundsException here.
        System.out.println("my date is:"+mytime[0]+" "+mytime[1]+" "+mytime[2] );

        String month="";
        // Months must match exactly, with or without a leading zero: "3" and "03" both give March.
        // Anything else, such as "13" or " 3", leaves month empty, and the result then starts with
        // a space.
        if(mytime[1].equalsIgnoreCase("01")||mytime[1].equalsIgnoreCase("1"))
        {
            month="January";
        }
        else if(mytime[1].equalsIgnoreCase("02")||mytime[1].equalsIgnoreCase("2"))
        {
            month="February";
        }
        else if(mytime[1].equalsIgnoreCase("03")||mytime[1].equalsIgnoreCase("3"))
        {
            month="March";
        }
        else if(mytime[1].equalsIgnoreCase("04")||mytime[1].equalsIgnoreCase("4"))
        {
            month="April";
        }

        else if(mytime[1].equalsIgnoreCase("05")||mytime[1].equalsIgnoreCase("5"))
        {
            month="May";
        }


        else  if(mytime[1].equalsIgnoreCase("06")||mytime[1].equalsIgnoreCase("6"))
        {
            month="June";
        }



        else  if(mytime[1].equalsIgnoreCase("07")||mytime[1].equalsIgnoreCase("7"))
        {
            month="July";
        }


        else if(mytime[1].equalsIgnoreCase("08")||mytime[1].equalsIgnoreCase("8"))
        {
            month="August";
        }

        else if(mytime[1].equalsIgnoreCase("09")||mytime[1].equalsIgnoreCase("9"))
        {
            month="September";
        }


        else if(mytime[1].equalsIgnoreCase("10"))
        {
            month="October";
        }
        else if(mytime[1].equalsIgnoreCase("11"))
        {
            month="November";
        }
        else if(mytime[1].equalsIgnoreCase("12"))
        {
            month="December";
        }
        return  (month+" "+mytime[2]+","+" "+mytime[0]);

    }

    /**
     * Returns two slots: slot 0 is a packed ARGB color chosen by prayer type, and slot 1 is a
     * drawable resource id chosen by the timings code. When item is non-null, namaaz_type and
     * timings must be non-null, since both are trimmed before use.
     */
    public int [] getFilterResourceIdes(ItemObjectDateData item)
    {
        int[]resurces=new int[2];

        if (item != null) {

            // Type names are trimmed and compared ignoring case, so " fajr " matches this branch.
            if (item.namaaz_type.trim().equalsIgnoreCase("FAJR")) {
                resurces[0]=Color.parseColor("#68c9d0");

                // timings is trimmed before parsing, so " 2 " becomes 2 and selects w_prayed_late.
                // Codes outside 0 to 3 and non-numeric text fall to prayed_outline, the same as
                // code 0.
                switch (getAsInt(item.timings.trim())) {

                    case 0:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                    case 1:
                    {
                        resurces[1]=R.drawable.w_prayed;
                        break;
                    }
                    case 2:
                    {
                        resurces[1]=R.drawable.w_prayed_late;
                        break;
                    }
                    case 3:
                    {
                        resurces[1]=R.drawable.w_pm;
                        break;
                    }

                    default:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                }



            } else if (item.namaaz_type.trim()
                    .equalsIgnoreCase("ZUHR")) {
                // Each later branch uses the same code-to-drawable mapping as FAJR; only the color
                // differs.
                resurces[0]=Color.parseColor("#ffa136");
                switch (getAsInt(item.timings.trim())) {

                    case 0:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                    case 1:
                    {
                        resurces[1]=R.drawable.w_prayed;
                        break;
                    }
                    case 2:
                    {
                        resurces[1]=R.drawable.w_prayed_late;
                        break;
                    }
                    case 3:
                    {
                        resurces[1]=R.drawable.w_pm;
                        break;
                    }

                    default:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                }

            } else if (item.namaaz_type.trim().equalsIgnoreCase("ASR")) {
                resurces[0]=Color.parseColor("#e6635a");
                switch (getAsInt(item.timings.trim())) {

                    case 0:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                    case 1:
                    {
                        resurces[1]=R.drawable.w_prayed;
                        break;
                    }
                    case 2:
                    {
                        resurces[1]=R.drawable.w_prayed_late;
                        break;
                    }
                    case 3:
                    {
                        resurces[1]=R.drawable.w_pm;
                        break;
                    }

                    default:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                }

            } else  if (item.namaaz_type.trim().equalsIgnoreCase("MAGHRIB")) {
                resurces[0]=Color.parseColor("#755468");
                switch (getAsInt(item.timings.trim())) {

                    case 0:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                    case 1:
                    {
                        resurces[1]=R.drawable.w_prayed;
                        break;
                    }
                    case 2:
                    {
                        resurces[1]=R.drawable.w_prayed_late;
                        break;
                    }
                    case 3:
                    {
                        resurces[1]=R.drawable.w_pm;
                        break;
                    }

                    default:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                }
            }

            else if (item.namaaz_type.trim().equalsIgnoreCase("ISHA")) {
                resurces[0]=Color.parseColor("#4b3e4f");
                switch (getAsInt(item.timings.trim())) {

                    case 0:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                    case 1:
                    {
                        resurces[1]=R.drawable.w_prayed;
                        break;
                    }
                    case 2:
                    {
                        resurces[1]=R.drawable.w_prayed_late;
                        break;
                    }
                    case 3:
                    {
                        resurces[1]=R.drawable.w_pm;
                        break;
                    }

                    default:
                    {
                        resurces[1]=R.drawable.prayed_outline;
                        break;
                    }
                }
            }
        }
        // A null item, or a type other than the five named ones, leaves both slots at 0.
        return resurces;
    }


    /**
     * Any parse failure returns 0, so "abc" maps like code 0. Text beyond the int range is
     * rejected by Integer.parseInt and also returns 0.
     */
    private int getAsInt(String value) {
        int val = 0;
        try {
            val = Integer.parseInt(value);
        } catch (Exception e) {
            // non-numeric values count as 0
        }
        return val;
    }
}
