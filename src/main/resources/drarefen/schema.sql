-- Tables that drarefen reads and writes by name; plain SQL for MariaDB and PostgreSQL.
-- DBLoader's squenceTable names sys_sequence.
create table system_code (
  sys_code varchar(100) not null primary key,
  sys_value varchar(1000)
);
create table sysschedule (
  sys_name varchar(100) not null primary key,
  sys_mode varchar(1),
  sys_kind int,
  sys_time varchar(100),
  sys_class varchar(200),
  sys_who varchar(100),
  sys_status varchar(1)
);
create table sys_sequence (
  name varchar(100) not null,
  id varchar(100) default '' not null,
  seq int not null,
  primary key (name, id)
);
create table ORWS_SEQUENCE (
  name varchar(100) not null,
  hotel_cod varchar(20) not null,
  seq int not null,
  primary key (name, hotel_cod)
);
