package com.torlarex.taagcargo.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.torlarex.taagcargo.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterSearchContacts extends ArrayAdapter<Contact> {

    private LayoutInflater mInflater;
    private Locale locale;
    private ArrayList<Contact> items;
    private ArrayList<Contact> itemsAll;
    private ArrayList<Contact> suggestions;


    public AdapterSearchContacts(Context context, ArrayList<Contact> objects) {

        super(context, R.layout.row_search, objects);

        // Inicializar inflater
        mInflater = LayoutInflater.from(context);

        // Init Locale
        locale = new Locale(context.getString(R.string.locale));

        // Init lists
        this.items = objects;
        // itemsAll is a copy taken before any filtering. publishResults clears and refills the
        // adapter's list, so matching must always run against this copy.
        this.itemsAll = (ArrayList<Contact>) objects.clone();
        suggestions = new ArrayList<>();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Verificar se a view é null e, neste caso, inflar uma nova View
        if (convertView == null) {

            // Inflar o layout definido em XML
            convertView = mInflater.inflate(R.layout.row_search, parent, false);

            // Iniciar view holder
            holder = new ViewHolder();

            // Iniciar elementos da list view
            holder.region = convertView.findViewById(R.id.field_region);

            // Tag view
            convertView.setTag(holder);

        } else {
            // Recuperar o handle para evitar ter que fazer um novo inflater
            holder = (ViewHolder) convertView.getTag();
        }

        // Preencher view com conteúdos
        try {
            // Row label is "Region, City". A failure is printed and the row keeps its old text.
            holder.region.setText(items.get(position).getRegion() + ", " + items.get(position).getCity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Devolver view com o conteúdo
        return convertView;
    }


    static class ViewHolder {
        TextView region;
    }



    @Override
    public Filter getFilter() {
        return nameFilter;
    }


    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            Contact contact = (Contact) resultValue;
            // This text replaces the query on selection. It uses the same "Region, City" form as
            // each row label.
            return contact.getRegion() + ", " + contact.getCity();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults;

            if (constraint != null) {

                // A new list each run is handed out as results.values, so a later run on the worker
                // thread never changes the list that publishResults reads on the UI thread.
                suggestions = new ArrayList<>();

                for (Contact c : itemsAll) {

                    // Case-insensitive substring match on region or city, using the app locale.
                    if (c.getRegion().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale)) ||
                            c.getCity().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) {

                        suggestions.add(c);
                    }
                }

                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

            } else {

                // A null constraint gives count 0, so publishResults leaves the current rows as
                // they are.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            try {
                ArrayList<Contact> filteredList = (ArrayList<Contact>) results.values;

                // When nothing matches, the previous rows stay; the list is never emptied here.
                if (results.count > 0) {
                    clear();

                    for (Contact c : filteredList) {
                        add(c);
                    }

                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
