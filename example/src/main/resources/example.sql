create table ex_item (
  id int not null primary key,
  name varchar(40) not null,
  price decimal(8,2)
);
insert into ex_item values (1, 'Apple', 3.5), (2, 'Banana', 1.2), (3, 'Cherry', 8), (4, 'Date', 12.75), (5, 'Elderberry', 6.4),
  (6, 'Fig', 4.1), (7, 'Grape', 2.9), (8, 'Honeydew', 5.5), (9, 'Kiwi', 0.8), (10, 'Lemon', 0.6), (11, 'Mango', 2.2), (12, 'Nectarine', 1.9);
insert into system_code values ('drarefen_monitor_id', 'monitor'), ('drarefen_monitor_pwd', 'secret'),
  ('drarefen_monitor_call_ip', '10.0.0.5, 10.0.0.6');
