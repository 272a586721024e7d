create table if not exists players
(
	name varchar(32) not null unique,
	wins int not null default 0,
	losses int not null default 0,
	games int not null default 0,
	kills int not null default 0
);
